package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartFront

import android.Manifest

/**
 * Permissions required to take a photo
 * 打开照相机权限
 */
internal val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)
