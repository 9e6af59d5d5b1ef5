/*
 * Shows a live camera preview for the side view of a foot, takes one photo when the shutter is
 * tapped, and saves it as side.jpg under the base directory before opening the ensure-side screen.
 * The camera runs only between onResume and onPause, and the isPhotoing flag blocks repeated taps
 * until the screen resumes.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSide

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureSide.MeasureStartEnsureSideActivity
import com.lorvarex.mfoot.Ui.Web.WebActivity
import com.lorvarex.mfoot.Ui.Web.WebType
import com.lorvarex.mfoot.Ui.Web.WebViewModle
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.CameraComponent
import java.io.File

class MeasureStartSideActivity : BaseActivity() {
    var dialog: LoadingDialog? = null

    override fun onCreate() {
        super.onCreate()
        Utils.fullScreen(this)
    }

    override fun initView() {
        hideTitle()
        setTootbarLeft(R.string.ensure_side)
        hideTitleView()
        findViewById<ImageView>(R.id.iv_btnphoto).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_example).setOnClickListener(this)
        dialog = LoadingDialog(this)
    }

    override fun initLayout(): Int = R.layout.activity_measurestartside

    override fun onResume() {
        super.onResume()
        // Resuming restarts the camera and clears isPhotoing. The capture callback never clears
        // the flag itself, so coming back from the next screen is what allows a new photo.
        findViewById<CameraComponent>(R.id.camera_component).start(lifecycleScope, this)
        isPhotoing = false
    }

    override fun onPause() {
        super.onPause()
        findViewById<CameraComponent>(R.id.camera_component).stop()
    }

    var viewModle: WebViewModle? = null
    override fun initData() {
        viewModle = getViewModel(WebViewModle::class.java)
        viewModle?.context = this
        loadPost(WebType.Example_Side_Part)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.iv_btnphoto -> onTakePhotoClicked()
            R.id.tv_example -> WebActivity.start(context, WebType.Example_Side)
            R.id.tv_cancel -> this@MeasureStartSideActivity.finish()
        }
    }

    /**
     * Taking photo
     */
    var isPhotoing = false
    /**
     * initView must have set dialog before this runs, because it is dereferenced with !!.
     */
    fun onTakePhotoClicked() {
        if (!isPhotoing) {
            isPhotoing = true
            dialog!!.show()
            dialog!!.setContent(context.getResources().getString(R.string.pic_dealing))
            findViewById<CameraComponent>(R.id.camera_component).takePhoto { imageProxy, maxZoom, currentZoom, rotation ->
                val rawBitmap: Bitmap =
                    Utils.loadBitmap(imageProxy, rotation)
                // The raw bitmap is kept only when rotation is 0 or 360 and it is narrower than
                // 1080 pixels. Otherwise it is redrawn to exactly 1080 by 1440. For example, a
                // 3024 by 4032 capture gets a scale factor of about 0.357 on both axes and comes
                // out at 1080 by 1440.
                val canUseDefault =
                    (rotation == 0 || rotation == 360) && rawBitmap.width < 1080
                var bitmap = rawBitmap
                if (!canUseDefault) {
                    val matrix = Matrix()
                    matrix.setRotate(rotation.toFloat())
                    matrix.setScale(
                        1080f / rawBitmap.width,
                        1440f / rawBitmap.height
                    )
                    bitmap = Bitmap.createBitmap(
                        rawBitmap,
                        0,
                        0,
                        rawBitmap.width,
                        rawBitmap.height,
                        matrix,
                        true
                    )
                }
                // Both bitmaps are recycled only after encoding at quality 50, since they are read
                // until then.
                val byteArray: ByteArray =
                    Utils.convertToByteArray(bitmap, 50)
                rawBitmap.recycle()
                bitmap.recycle()

                // The bytes are written before the dialog closes and the next screen starts, so
                // the photo is on disk by the time that screen is launched.
                Utils.saveFile(sideFile, byteArray)
                dialog!!.dismiss()
                startAct(MeasureStartEnsureSideActivity::class.java)
            }
        }
    }

    private fun loadPost(index: Int) {
    }

    companion object {
        /**
         * The value is computed on each access: the getter creates the base directory if it is
         * missing, then returns side.jpg inside it.
         */
        val sideFile: File
            get() {
                val baseDir: File = Utils.getBaseDir()
                if (!baseDir.exists()) {
                    baseDir.mkdirs()
                }
                return File(baseDir, "side.jpg")
            }
    }
}
