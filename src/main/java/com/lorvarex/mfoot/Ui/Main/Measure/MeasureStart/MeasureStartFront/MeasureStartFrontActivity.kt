/*
 * The screen that takes the foot photo. In onResume it checks permissions and starts the
 * MPhotoComponent preview for the left or right foot, and onPause stops it again. The shutter
 * takes one picture at a time; success opens the confirm screen, and an error shows a toast and
 * allows another try.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartFront

import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureFront.MeasureStartEnsureFrontActivity2
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.MPhotoComponent
import com.lorvarex.mfoot.sdk.data.MeasureTask
import java.io.File

/**
 * 拍摄正面照：相机预览与拍照引导，拍好后进入确认正面照
 */
class MeasureStartFrontActivity : BaseActivity() {

    /**
     * Blocks repeat shutter taps from takePicture until the result returns or the screen resumes.
     */
    private var isPhotoing = false

    override fun onCreate() {
        super.onCreate()
        Utils.fullScreen(this)
    }

    override fun initLayout(): Int = R.layout.activity_measurestartfront

    override fun initView() {
        hideTitle()
        findViewById<ImageView>(R.id.iv_takephoto).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Reset here so a new photo can be taken after coming back from the confirm screen.
        isPhotoing = false
        // All permissions must be granted. Otherwise they are requested, and after the dialog
        // closes, onResume runs again and checks once more.
        if (PERMISSIONS_REQUIRED.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            // Only startType equal to RIGHT selects the right foot; any other value means the
            // left.
            val footType = if (startType == RIGHT) MeasureTask.FootType.right else MeasureTask.FootType.left
            val photo = findViewById<MPhotoComponent>(R.id.mphoto)
            photo.setTargetType(targetType)
            photo.start(footType, lifecycleScope, this)
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQUIRED, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with start in onResume, so the preview runs only while the screen is in the
        // foreground.
        findViewById<MPhotoComponent>(R.id.mphoto).stop()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.iv_takephoto -> takePhoto()
            R.id.tv_cancel -> finish()
        }
    }

    private fun takePhoto() {
        if (isPhotoing) return
        isPhotoing = true
        findViewById<MPhotoComponent>(R.id.mphoto).takePicture(object : MPhotoComponent.OnTakePictureListener {
            override fun onDataOk(photo: File, info: File) {
                // Callbacks may arrive off the main thread, so navigation and UI work move there.
                // isPhotoing stays true until onResume.
                runOnUiThread { startAct(MeasureStartEnsureFrontActivity2::class.java) }
            }

            override fun onError(error: String) {
                runOnUiThread {
                    // Clearing the flag on error allows another shutter tap.
                    isPhotoing = false
                    MyToast.show(error)
                }
            }
        })
    }
}
