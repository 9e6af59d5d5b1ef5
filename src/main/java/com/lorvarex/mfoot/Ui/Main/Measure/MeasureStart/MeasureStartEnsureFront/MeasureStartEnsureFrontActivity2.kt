/*
 * Shows the front foot photo full screen and lets the user retake it or go on to locating the
 * card. If ApiManager has no measure session, it starts an existing-foot-model measure instead,
 * and the photo is shown once that call reports success. useExistFootModel records which path was
 * taken and later decides what "next" does. In the normal path, the photo is uploaded first and
 * the card screen opens only after the server replies.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureFront

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.frame.Util.LogUtils
import com.frame.View.RoundImageView
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureLocateCardActivity
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MHttpTask
import com.lorvarex.mfoot.sdk.data.MHttpTask_ExplorerPhoto

import java.io.IOException

class MeasureStartEnsureFrontActivity2: BaseActivity() {
    /**
     * Both dialogs are created in initView, so uploadImg relies on initView having run before any
     * click.
     */
    var dialog:LoadingDialog?=null
    var warndialog :WarningDialog?=null

    override fun onCreate() {
        super.onCreate()
        Utils.fullScreen(this)
    }
    override fun initView() {
        hideTitle()
        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        // Only the right foot swaps the sample picture; every other startType keeps the one from
        // the layout.
        if (startType== RIGHT){
            findViewById<ImageView>(R.id.sample_front).setImageDrawable(resources?.getDrawable(R.mipmap.sample_front_right))
        }
        if(ApiManager.getMeasureSession() == null) {
            useExistFootModel = true
            // On success the photo file is read the same way as in initImg. A read failure is only
            // logged, and the photo view stays empty.
            ApiManager.startExistFootModelMeasure(object : ApiManager.OnPhotoOkListener {
                override fun onOk() {
                    var file = ApiManager.getPhotoFile()
                    try {
                        val data: ByteArray = Utils.toByteArray(file)
                        loadImage(data)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                // The error message is shown as a toast only; the screen stays open and
                // useExistFootModel remains true.
                override fun onError(msg: String?) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                }
            })
        }else{
            initImg()
        }
    }

    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_measurestartensurefront2
    }

    private fun initImg(){
        var file = ApiManager.getPhotoFile()
        try {
            val data: ByteArray = Utils.toByteArray(file)
            loadImage(data)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    /**
     * inSampleSize 1 decodes the photo at full resolution, with no downscaling. If the bytes
     * cannot be decoded, the bitmap is null and the view is set to no image.
     */
    private fun loadImage(data:ByteArray) {
        var bitmap: Bitmap? = null
        val factoryOptions: BitmapFactory.Options = BitmapFactory.Options()
        factoryOptions.inJustDecodeBounds = false
        factoryOptions.inSampleSize = 1
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.size,
            factoryOptions)
        findViewById<RoundImageView>(R.id.iv_back).setImageBitmap(bitmap)

    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.tv_reset ->finish()
            R.id.tv_next ->{
                // Without a session, no upload takes place and the card screen opens at once.
                if(useExistFootModel){
                    MeasureLocateCardActivity.start(context)
                }else{
                    uploadImg()
                }
            }
        }
    }
    /**
     * Set only in initView when there is no measure session, and read by the "next" click.
     */
    var useExistFootModel = false
    private fun uploadImg(){
        // The loading dialog stays up until the server calls back with an error or with an
        // ExplorerPhoto task.
        dialog!!.show()
        dialog!!.setContent(context.getResources().getString(R.string.pic_uping))
        ApiManager.server_exploreCard_fast(object:ApiManager.CallServerListener{
            // Closes the dialog before the retry handling, so the two never overlap.
            override fun onError(error:String) {
                LogUtils.e("error："+error)
                dialog!!.dismiss()
                doOnErrorWithRetry(this@MeasureStartEnsureFrontActivity2)
            }

            override fun onOk(mHttpTask: MHttpTask, response: String) {
                println("response"+response)
                // A success for any other task type leaves the dialog showing, and the flow does
                // not move on.
                if(mHttpTask is MHttpTask_ExplorerPhoto){
                    dialog!!.dismiss()
                    MeasureLocateCardActivity.start(context)
                    // Runs after the card screen has been opened, with the same task that the
                    // server returned.
                    ApiManager.downloadCanny(mHttpTask);
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the request coded FLAG_RESQUEST1 ends in RESULT_OK, that result is passed back to
        // the previous screen and this one closes, unwinding the flow step by step.
        if (requestCode == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
    }
