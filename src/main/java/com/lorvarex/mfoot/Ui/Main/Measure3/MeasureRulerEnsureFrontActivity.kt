/*
 * Shows the ruler photo from an existing ruler measurement so the user can confirm it before
 * moving on. onCreate switches to full screen and sets the ruler target type. initView then shows
 * the right-side sample image when startType is RIGHT and asks ApiManager for the photo. When the
 * photo is ready, its bytes are decoded onto iv_back; an error instead shows a toast and closes
 * the screen. Reset closes the screen and next opens the card-locating step; an OK result for
 * FLAG_RESQUEST1 is passed back and this screen closes too.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Toast

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MeasureTask

import java.io.IOException

import kotlinx.android.synthetic.main.activity_measure_ensure_photo_ruler.*

class MeasureRulerEnsureFrontActivity : BaseActivity(){
    var dialog: LoadingDialog? = null
    var warndialog: WarningDialog? = null
    override fun initLayout(): Int {
       return R.layout.activity_measure_ensure_photo_ruler
    }

    override fun initView() {
        hideTitle()
        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)

        tv_reset.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        if(startType == RIGHT ){
            sample_front.setImageDrawable(resources?.getDrawable(R.mipmap.sample_front_right))
        }
        initImg()
    }

    override fun initData() {

    }

    override fun onCreate() {
        super.onCreate()
        isfree = true
        targetType = MeasureTask.TargetType.ruler
        Utils.fullScreen(this)
    }
     private fun initImg(){
        // The listener decides the outcome: onOk loads the image file from ApiManager, and onError
        // ends the screen, so the user never stays on it without a photo.
        ApiManager.startExistRulerMeasure(object : ApiManager.OnPhotoOkListener{
            override fun onOk() {
                var file = ApiManager.getPhotoFile()
                try {
                    // If reading the file fails, the exception is only printed and iv_back keeps
                    // whatever image it already had.
                    var data = Utils.toByteArray(file)
                    loadImage(data)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onError(message: String) {

                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                // Closing right after the toast means there is nothing for the user to confirm.
                finish()
            }
        })
    }

    private fun loadImage(data : ByteArray) {
        // Posting to iv_back runs the decode and setImageBitmap on the UI thread, whichever thread
        // the listener calls back on.
        iv_back.post(Runnable {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inSampleSize = 1
            // A sample size of 1 decodes at full resolution; decodeByteArray returns null for data
            // it cannot decode, which leaves the view empty.
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            iv_back.setImageBitmap(bitmap)
        })
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.tv_reset -> finish()
            R.id.tv_next -> {
                MeasureLocateCardActivity.start(context)
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
       super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded only when the request code matches and the result is OK, so
        // cancelling the next step leaves this screen open.
        if(requestCode  == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
