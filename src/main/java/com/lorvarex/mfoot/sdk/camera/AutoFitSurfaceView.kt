/*
 * Keeps the camera preview at a set aspect ratio: setAspectRatio stores width over height, fixes
 * the surface buffer size and asks for a new layout, and until a ratio is set the view takes the
 * offered size.
 */
package com.lorvarex.mfoot.sdk.camera

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * 相机预览：按设定的宽高比测量自身
 */
class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle) {

    private var aspectRatio = 0f

    fun setAspectRatio(width: Int, height: Int) {
        require(width > 0 && height > 0) { "Size cannot be negative" }
        aspectRatio = width.toFloat() / height.toFloat()
        holder.setFixedSize(width, height)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height)
        } else {
            // The offered width is kept and the height derived: a ratio of 1080/1920 = 0.5625 on a
            // 1080-pixel width measures 1920 high.
            setMeasuredDimension(width, (width / aspectRatio).toInt())
        }
    }
}
