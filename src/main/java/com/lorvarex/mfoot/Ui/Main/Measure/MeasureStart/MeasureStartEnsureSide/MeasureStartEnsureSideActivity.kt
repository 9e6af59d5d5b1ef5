/*
 * Shows the side-view foot photo from the previous screen in a zoomable view and, when the user
 * confirms, uploads it and then ends the measurement. initView sets up the header, buttons and the
 * shared ViewModel, and decodes MeasureStartSideActivity.sideFile for display. Tapping next builds
 * the upload form and starts a FileUtils upload. Its success callback calls uploadMeasureResult,
 * which sends the session's measurement result through the ViewModel. On a true result, the flow
 * either opens the report or switches startType to FOOTRIGHT and closes the measuring screens;
 * tapping reset just finishes this screen.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureSide

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView

import com.callback.OnChangeCallback
import com.frame.Util.HlUtils
import com.github.chrisbanes.photoview.PhotoView
import com.lorvarex.mfoot.Base.Bean.UploadImgBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.FileUtils
import com.lorvarex.mfoot.Tool.View.MeasureToptitleView
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSide.MeasureStartSideActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.lorvarex.mfoot.Ui.Web.WebActivity
import com.lorvarex.mfoot.Ui.Web.WebType
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class MeasureStartEnsureSideActivity : BaseActivity() {
    /**
     * Created in initView; uploadMeasureResult skips the end-measure call while this is null.
     */
    var measureViewModel: MeasureViewModle? = null

    override fun initLayout(): Int {
        return R.layout.activity_measurestartensureside
    }

    override fun initView() {
        setTootbarLeft(R.string.ensure_side)
        hideTitleView()
        measureViewModel = getViewModel(MeasureViewModle::class.java)
        // The context is set here, before any request goes through the ViewModel.
        measureViewModel!!.context = context
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        showPicture()
        findViewById<MeasureToptitleView>(R.id.mtview).setPosition(3)
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleText(context.getString(R.string.ensure_pic_side))
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleTextContent(context.getString(R.string.footside_content))
        // LEFT, FOOTLEFT and FOOTLEFTDOUBLE show the left-foot title and every other startType
        // shows the right-foot title, the same grouping that picks foot in onViewClick.
        if (startType == LEFT || startType == FOOTLEFT || startType == FOOTLEFTDOUBLE) findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_left)) else findViewById<MeasureToptitleView>(R.id.mtview).setTitle(
            context.getString(R.string.foot_right)
        )
        findViewById<MeasureToptitleView>(R.id.mtview).setListeners(object : MeasureToptitleView.ClickListener {
            override fun click() {
                WebActivity.start(context, WebType.Example_Side)
            }
        })
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    override fun initData() {}
    /**
     * Decodes the shared side photo at full resolution (inSampleSize 1, no bounds-only pass) and
     * puts the bitmap into the PhotoView.
     */
    private fun showPicture() {
        var sideFile = MeasureStartSideActivity.sideFile
        var path: String?
        path = sideFile?.canonicalPath
        val factoryOptions = BitmapFactory.Options()
        factoryOptions.inJustDecodeBounds = false
        factoryOptions.inSampleSize = 1
        var bitmap: Bitmap?
        bitmap = BitmapFactory.decodeFile(path, factoryOptions)
        findViewById<PhotoView>(R.id.iv_back).setImageBitmap(bitmap)
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 in memory and returns a stream over the
     * resulting bytes.
     */
    private fun bitmapToStream(bm: Bitmap): InputStream {
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos)
        val isBm: InputStream = ByteArrayInputStream(baos.toByteArray())
        return isBm
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_next -> {
                // 1 = left foot, 2 = right foot
                val foot: Int
                foot = if (startType == LEFT || startType == FOOTLEFT
                    || startType == FOOTLEFTDOUBLE
                ) {
                    1
                } else {
                    2
                }
                // Form fields sent along with the file: the foot number, type "2" and the
                // measure_id held by the application.
                val map = HashMap<String, String>()
                map["feet"] = foot.toString()
                map["type"] = "2"
                map["measure_id"] = MyApplication.getApplication().measure_id
                val sideFile = MeasureStartSideActivity.sideFile
                if (sideFile != null) {
                    // Only success continues the flow; ensureListener is left empty.
                    fileUtils = FileUtils(object : FileUtils.ObjListener {
                        override fun success() {
                            uploadMeasureResult(foot)
                        }

                        override fun ensureListener(dataDTO: UploadImgBean.DataDTO?) {}
                    }, this@MeasureStartEnsureSideActivity)
                }
                val folderList = java.util.ArrayList<String>()
                folderList.add(sideFile.toString())
                // Posts the side file path with the form to the upload endpoint under the name
                // "side"; on success FileUtils calls uploadMeasureResult with the same foot value.
                fileUtils?.uploadFile(folderList, map, "/api/measure/upload_image", "side")
            }
            R.id.tv_reset -> finish()
        }
    }

    /**
     * Kept as a field so onDestroy can release the upload helper; a new instance replaces it on
     * each next tap that has a side file.
     */
    var fileUtils: FileUtils? = null
    override fun onDestroy() {
        super.onDestroy()
        if (fileUtils != null) fileUtils!!.onDestroy()
    }

    /**
     * Writes the bytes to upload.jpeg in filesDir, overwriting it each time; if writing throws,
     * the trace is printed and the File object, already assigned before the stream opens, is still
     * returned.
     */
    private fun bytesToImageFile(bytes: ByteArray): File {
        var file: File? = null
        try {
            file = File(context.filesDir, "upload" + ".jpeg")
            file.parentFile?.mkdirs()
            val fos = FileOutputStream(file)
            var offset = 0
            val length = bytes.size
            fos.write(bytes, offset, length)
            fos.flush()
            fos.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return file!!
    }

    private fun uploadMeasureResult(foot: Int) {
        var type = 2
        // LEFT and RIGHT give type 1 and every other startType gives 2, so FOOTLEFT, for example,
        // sends type 2.
        if (startType == LEFT || startType == RIGHT) type = 1 else type = 2
        // Uses imgurl when it is non-empty, otherwise ApiManager.getPhotoUrl(). The measuring
        // server's result of the front photo is sent as the info.
        var voiceurl = if (HlUtils.isNoEmpty(imgurl)) imgurl else ApiManager.getPhotoUrl()
        // The session's measure result is serialised to JSON with Gson; the three measureInfo
        // fields are forced non-null, so a missing one throws before the request is made.
        if (measureViewModel != null) measureViewModel!!.endMeasusre(
            foot,
            Utils.getGson().toJson(ApiManager.getMeasureSession().mHttpTask_measureResult.get_responseData_measureResult()),
            voiceurl,
            type,
            measureInfo.measure_desc!!,
            measureInfo.gender!!,
            measureInfo.age_range!!
        )?.setCallback(object : OnChangeCallback<Boolean?> {
            override fun onChange(aBoolean: Boolean?) {
                // A null result throws here; false does nothing and the user stays on this screen.
                if (aBoolean!!) {
                    // These five start types open the report and clear the activity stack;
                    // otherwise (for example FOOTLEFT) startType becomes FOOTRIGHT and finishActs
                    // closes the measuring screens, so the next pass runs as the right foot.
                    if (startType == LEFT || startType == RIGHT || startType == FOOTRIGHT || startType == FOOTLEFTDOUBLE || startType == FOOTRIGHTDOUBLE) {
                        ReportDetailActivity.start(this@MeasureStartEnsureSideActivity, true, true)
                        clearAllAct()
                    } else {
                        startType = FOOTRIGHT
                        finishActs()
                    }
                }
            }
        })
    }
}
