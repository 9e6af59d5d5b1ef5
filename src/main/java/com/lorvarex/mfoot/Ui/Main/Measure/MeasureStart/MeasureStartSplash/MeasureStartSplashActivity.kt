/*
 * Screen shown before the front-view foot photo. It picks the left or right sample images from
 * BaseActivity.startType, and it opens the sample dialog by itself while that dialog's preference
 * flag is still true. The title view can open the same dialog again on request. The take-photo
 * button goes straight to MeasureStartFrontActivity when camera permission is already held.
 * Otherwise it asks for the permission through Dexter and starts that activity from the listener
 * once the permission is granted.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash

import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.MeasureToptitleView
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartFront.MeasureStartFrontActivity

class MeasureStartSplashActivity : BaseActivity() {
    /**
     * Kept so the title click in initData can show the same instance that initView created.
     */
    var measureStartSampleDialog: MeasureStartSampleDialog? = null
    override fun initView() {
        setTootbarLeft(R.string.measure_start)//设置标题
        hideTitleView()
        findViewById<ImageView>(R.id.iv_takephoto).setOnClickListener(this)
        // Only startType LEFT picks the left-foot samples here, and every other value gets the
        // right-foot images.
        val isLeft = BaseActivity.startType == BaseActivity.LEFT//左脚
        if (isLeft) {
            findViewById<ImageView>(R.id.sample_ok).setImageDrawable(resources?.getDrawable(R.mipmap.sample_left_ok))
            findViewById<ImageView>(R.id.sample_error).setImageDrawable(resources?.getDrawable(R.mipmap.sample_left_error))
        } else {
            findViewById<ImageView>(R.id.sample_ok).setImageDrawable(resources?.getDrawable(R.mipmap.sample_right_ok))
            findViewById<ImageView>(R.id.sample_error).setImageDrawable(resources?.getDrawable(R.mipmap.sample_right_error))
        }
        // The dialog is always built, but it is shown only while its preference flag is true.
        measureStartSampleDialog = MeasureStartSampleDialog(context)
        if(MeasureStartSampleDialog.isInitShowDialog(context)){
           measureStartSampleDialog?.show()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_measurestartsplash
    }

    override fun onStart() {
        super.onStart()
    }

    override fun initData() {
        // LEFT, FOOTLEFT and FOOTLEFTDOUBLE all give the left-foot title, and every other
        // startType gives the right-foot title.
        val isLeft = BaseActivity.startType == BaseActivity.LEFT || BaseActivity.startType == BaseActivity.FOOTLEFT || BaseActivity.startType == BaseActivity.FOOTLEFTDOUBLE
        if (isLeft) { //左脚
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_left))
        } else {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_right))
        }
        findViewById<MeasureToptitleView>(R.id.mtview).setPosition(0)
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleText(context.getString(R.string.takefootfrontview))
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleTextContentVisibleGone()
        // This shows the dialog whatever the stored flag says, so the user can still see the
        // sample after confirming it.
        findViewById<MeasureToptitleView>(R.id.mtview).setListeners(object : MeasureToptitleView.ClickListener{
            override fun click() {
                measureStartSampleDialog?.show()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.iv_takephoto -> {
                var permissions = arrayOf<String>(
                        android.Manifest.permission.CAMERA)
                // all() over the one-element array is true only when CAMERA is already granted.
                val bollean = permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
                if (bollean) {
                    startAct(MeasureStartFrontActivity::class.java)
                } else {
                    // When the permission is missing, it is requested at runtime instead of
                    // opening the camera screen.
                    initPermission()
                }
            }
        }
    }

    private fun loadPost(startPosition: Int) {
    }

    private fun initPermission() {
        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.CAMERA)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                        // The request continues straight away, and no rationale is shown to the
                        // user.
                        token?.continuePermissionRequest()
                    }

                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // Only CAMERA is requested, so one granted response means the camera is
                        // allowed; a denial starts nothing.
                        if (report != null && report.grantedPermissionResponses.size > 0) {
                            this@MeasureStartSplashActivity.startAct(MeasureStartFrontActivity::class.java)
                        }
                    }

                }).check()
    }
}
