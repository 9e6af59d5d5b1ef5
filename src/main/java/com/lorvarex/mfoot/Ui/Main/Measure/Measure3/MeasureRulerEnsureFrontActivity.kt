/*
 * Opens the ruler flow by setting the shared flags `isfree` to true and `targetType` to ruler,
 * which later measure screens read to pick their ruler branches. It asks `ApiManager` for an
 * existing ruler photo and, once told the photo is ready, reads its file and decodes it into
 * `iv_back`. Next moves on to `MeasureLocateCardActivity`; reset closes the screen. A successful
 * result from a child screen is forwarded upward.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.Measure3

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.view.Window
import android.view.WindowManager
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

class MeasureRulerEnsureFrontActivity : BaseActivity() {


    var dialog: LoadingDialog?=null
    var warndialog: WarningDialog?=null


    override fun onCreate() {
        super.onCreate()

        // Set on every creation, so any mode left over from an earlier flow is overwritten before
        // this flow continues.
        Companion.isfree=true
        Companion.targetType= MeasureTask.TargetType.ruler

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }



    override fun initView() {

        hideTitle()
        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)

        tv_reset.setOnClickListener(this)
        tv_next.setOnClickListener(this)

        // Only a right start foot swaps the sample; otherwise the layout's own sample image stays.
        if(Companion.startType== Companion.RIGHT){
            sample_front.setImageDrawable(resources?.getDrawable(R.mipmap.sample_front_right))
        }


        initImg()
    }

    private fun initImg(){
        // The photo file is read only after the listener reports success; if reading fails, the
        // exception is just printed and `iv_back` stays empty.
        ApiManager.startExistRulerMeasure(object :ApiManager.OnPhotoOkListener{
            override fun onOk() {
                var photoFile= ApiManager.getPhotoFile()
                try {
                    var bs= Utils.toByteArray(photoFile)
                    loadImage(bs)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onError(error: String?) {
                // A null error message still shows a toast, with empty text.
                Toast.makeText(getContext(),error ?: "",Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun loadImage(data:ByteArray){


        // `post` queues the decode and `setImageBitmap` on the UI thread. With `inSampleSize` 1
        // the full-resolution bitmap is kept. If the bytes cannot be decoded, `decodeByteArray`
        // returns null and the view is cleared.
        iv_back.post {
            var options = BitmapFactory.Options()
            options.inJustDecodeBounds = false

            options.inSampleSize = 1
            var b= BitmapFactory.decodeByteArray(data,0,data.size,options)
            iv_back.setImageBitmap(b)
        }




    }


    override fun initData() {

    }

    override fun onViewClick(v: View) {
        var id = v.id
        when (id) {

            R.id.tv_reset -> {
                finish()
            }

            R.id.tv_next -> {

                MeasureLocateCardActivity.start(getContext())

            }



        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_ensure_photo_ruler
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Same forwarding as the other measure screens: an OK result for `FLAG_RESQUEST1` closes
        // this screen with OK.
        if(requestCode==Constant.FLAG_RESQUEST1 && resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
