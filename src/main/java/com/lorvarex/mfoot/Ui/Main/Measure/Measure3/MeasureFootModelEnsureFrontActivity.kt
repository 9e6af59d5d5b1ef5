/*
 * Shows the photo just taken of the foot model next to a sample front image, full screen, so the
 * user can retake it or go on to locating the card. onCreate marks the screen free and sets the
 * foot_model target before the window setup, and initView builds the dialogs, wires both buttons
 * and starts image loading. The taken photo arrives through the ApiManager callback, while the
 * sample is read at once from the base directory. A RESULT_OK coming back for FLAG_RESQUEST1 is
 * passed up and closes this screen too.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.Measure3

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.frame.View.RoundImageView
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MeasureTask
import java.io.IOException

class MeasureFootModelEnsureFrontActivity : BaseActivity() {

    var dialog: LoadingDialog? = null

    var warndialog: WarningDialog? = null

    override fun onCreate() {
        super.onCreate()
        setIsfree(true)
        setTargetType(MeasureTask.TargetType.foot_model)
        // Android only honours requestWindowFeature if it is called before the content view is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initView() {
        hideTitle()

        dialog = LoadingDialog(this)
        warndialog = WarningDialog(getContext())

        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)

        initImg()
    }

    private fun initImg() {
        // The photo in iv_back comes only from onOk, so until then, or if reading the file fails,
        // that view stays empty.
        ApiManager.startExistFootModelMeasure(object : ApiManager.OnPhotoOkListener {
            override fun onOk() {
                val photoFile = ApiManager.getPhotoFile()
                try {
                    val data = Utils.toByteArray(photoFile)
                    loadImage(data, findViewById<RoundImageView>(R.id.iv_back))
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

            override fun onError(error: String?) {
                // A null error message is shown as an empty toast.
                Toast.makeText(getContext(), error ?: "", Toast.LENGTH_LONG).show()
            }
        })
        try {
            var data = Utils.toByteArray(ApiManager.getBaseDirPhotoFile())
            loadImage(data, findViewById(R.id.sample_front))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun loadImage(data: ByteArray, view: ImageView) {
        // Decoding runs in a posted task, so it happens on the UI thread after the view is
        // attached. inSampleSize 1 keeps full resolution, and bytes that cannot be decoded give a
        // null bitmap, which clears the view.
        view.post {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inSampleSize = 1 // 设置缩放比例

            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)

            view.setImageBitmap(bitmap)
        }
    }


    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_reset -> {
                finish()
            }
            R.id.tv_next -> {
                // The next screen's start throws if ApiManager has no measure session.
                MeasureLocateCardActivity.start(getContext())
            }
        }
    }

    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_ensure_photo_footmodel

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK)
            this.finish()
        }
    }


}
