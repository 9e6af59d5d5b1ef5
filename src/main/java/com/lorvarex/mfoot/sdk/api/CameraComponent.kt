/*
 * Hosts a camera preview in a frame sized 3:4 to its width, passing start, capture, torch, stop
 * and destroy calls to a CameraModule built on this view. A FocusManager works on the same module.
 * Call start with an activity first, since it reads the real display width. stop halts both the
 * module and the focus manager, while destroy releases only the module.
 */
package com.lorvarex.mfoot.sdk.api

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import com.lorvarex.mfoot.sdk.camera.CameraModule
import com.lorvarex.mfoot.sdk.camera.FocusManager

class CameraComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {
        private val TAG = CameraComponent::class.java.simpleName

    }

    private val cameraModule = CameraModule(this)

    /**
     * Declared after cameraModule so the module already exists when it is passed in here.
     */
    private val focusManager = FocusManager(this, cameraModule, true)

    fun start(
        lifecycleCoroutineScope: LifecycleCoroutineScope, activity: Activity,
        wishPictureSize: Size = Size(1080, 1440)
    ) {
        // preview is 3:4, as wide as the real screen width
        val realSize = Point()
        activity.windowManager.defaultDisplay?.getRealSize(realSize)
        // A real width of 1080 gives a 1080x1440 preview. If the display is null, realSize stays
        // 0x0.
        cameraModule.start(lifecycleCoroutineScope, realSize.x, Size(realSize.x, realSize.x * 4 / 3), wishPictureSize)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        if (w > 0) {
            // Integer math, so a 1080 width gives a height of 1440. A zero width keeps super's
            // result.
            setMeasuredDimension(w, w * 4 / 3)
        }
    }

    fun stop() {
        cameraModule.stop()
        focusManager.stop()
    }

    fun takePhoto(takePhotoListener: (data: ByteArray, width: Int, height: Int, format: Int) -> Unit) {
        //process listener that does nothing
        val processListener = { _: Long -> }

        cameraModule.takePhoto(takePhotoListener, processListener)
    }

    fun reverseTorch() {
        cameraModule.reverseTorch()
    }

    fun destroy() {
        cameraModule.destroy()
    }

}
