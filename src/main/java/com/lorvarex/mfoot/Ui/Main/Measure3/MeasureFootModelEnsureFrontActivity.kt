/*
 * Shows a full-screen confirmation of a foot-model photo next to a sample image, then lets the
 * user retake it or continue. initView wires the two buttons and calls initImg. initImg starts
 * ApiManager's existing-foot-model measure. When that reports OK, the captured photo file is read
 * into bytes and drawn into iv_back, while a base-dir photo goes into sample_front straight away.
 * Reset closes the screen, next opens card location, and an OK result for FLAG_RESQUEST1 is passed
 * back to this screen's caller.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MeasureTask
import java.io.File
import java.io.IOException

class MeasureFootModelEnsureFrontActivity : BaseActivity() {
    var dialog: LoadingDialog? = null
    var warndialog: WarningDialog? = null

    override fun onCreate() {
        super.onCreate()
        // Sets the inherited isfree flag and a foot_model target for the later steps that read
        // them.
        isfree = true
        targetType = MeasureTask.TargetType.foot_model
        Utils.fullScreen(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_ensure_photo_footmodel
    }

    override fun initView() {
        hideTitle()
        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        initImg()
    }

    private fun initImg() {
        ApiManager.startExistFootModelMeasure(object : ApiManager.OnPhotoOkListener {
            override fun onOk() {
                val photoFile: File = ApiManager.getPhotoFile()
                try {
                    val data: ByteArray = Utils.toByteArray(photoFile)
                    loadImage(data, findViewById(R.id.iv_back))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onError(error: String?) {
                // Errors from starting the measure appear as a long toast, and no image is loaded
                // into iv_back.
                Toast.makeText(context, error, Toast.LENGTH_LONG).show()
            }
        })
        // The sample image is read here without waiting for the listener above, so its display
        // does not depend on the captured photo succeeding.
        val photo: File? = ApiManager.getBaseDirPhotoFile()
        val data: ByteArray = Utils.toByteArray(photo)
        loadImage(data, findViewById(R.id.sample_front))
    }

    private fun loadImage(data: ByteArray?, view: ImageView?) {
        // Posting defers decoding to the view's UI-thread queue; inSampleSize 1 decodes at full
        // resolution, so a 4000x3000 photo becomes a 4000x3000 bitmap.
        view!!.post(Runnable {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inSampleSize = 1
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data!!.size, options)
            view.setImageBitmap(bitmap)
        })
    }

    override fun initData() {}
    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_reset -> finish()
            R.id.tv_next -> MeasureLocateCardActivity.start(context)
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for FLAG_RESQUEST1 is forwarded: this screen then reports OK to its
        // own caller and closes, while any other result leaves it open.
        if (requestCode == Constant.FLAG_RESQUEST1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
