/*
 * Takes the display's real size in pixels, system bar areas included, and keeps its longer and
 * shorter side whichever way the screen is turned.
 */
package com.lorvarex.mfoot.sdk.camera

import android.graphics.Point
import android.util.Size
import android.view.Display

/**
 * 屏幕尺寸：size 为真实像素，long/short 为长边、短边
 */
class SmartSize(width: Int, height: Int) {
    val size = Size(width, height)
    val long = maxOf(size.width, size.height)
    val short = minOf(size.width, size.height)
}

/** 屏幕的真实像素尺寸 */
fun Display.getDisplaySmartSize(): SmartSize {
    val outPoint = Point()
    getRealSize(outPoint)
    return SmartSize(outPoint.x, outPoint.y)
}
