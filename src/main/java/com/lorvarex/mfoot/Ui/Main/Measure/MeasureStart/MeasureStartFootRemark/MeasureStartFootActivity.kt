/*
 * Runs the foot-marking step of a measurement and sends the measurement to the server. The foot
 * component is started once on the first onStart, and the title, help text and help link are set
 * up in initView. Next stops the component and calls `ApiManager.server_measure`. After a
 * successful call, exclusive mode passes the foot length on to the side-splash screen, while free
 * mode hands the raw response to the view model's `endMeasusre` and opens the report when its
 * callback reports true. The fullscreen toggle and Reset behave as on the card screen, and a
 * server error only shows a toast and logs the error.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartFootRemark

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.callback.OnChangeCallback
import com.frame.Util.LogUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.MeasureToptitleView
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSideSplash.MeasureStartSideSplashActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.lorvarex.mfoot.Ui.Web.WebActivity
import com.lorvarex.mfoot.Ui.Web.WebType
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.api.LocateFootComponent
import com.lorvarex.mfoot.sdk.data.MHttpTask
import com.lorvarex.mfoot.sdk.data.MHttpTask_MeasureResult

class MeasureStartFootActivity : BaseActivity() {
    /**
     * Keeps the component from being started again each time onStart runs after the user returns
     * to this screen.
     */
    private var isStarted=false
    override fun onStart() {
        super.onStart()
        if(!isStarted){
            isStarted=true
            findViewById<LocateFootComponent>(R.id.lfView).start(this)
        }
    }

    /**
     * Null until initView runs, and uploadMeasureResult does nothing while it is still null.
     */
    var measureViewModel: MeasureViewModle? = null

    override fun initView() {
        setTootbarLeft(R.string.markfootposition)
        measureViewModel = getViewModel(MeasureViewModle::class.java)
        // The view model receives this activity's context before any measurement is ended through
        // it.
        measureViewModel!!.context = context

        findViewById<MeasureToptitleView>(R.id.mtview).setPosition(2)
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleText(context.getString(R.string.markfootposition))
        if (isfree){
            findViewById<MeasureToptitleView>(R.id.mtview).setTitleTextContent(context.getString(R.string.markfootposition_content))
        }else{
            findViewById<MeasureToptitleView>(R.id.mtview).setTitleTextContent(context.getString(R.string.markfootposition_content_exclusive))
        }
        // LEFT, FOOTLEFT and FOOTLEFTDOUBLE show the left-foot title, and any other start type
        // shows the right foot.
        if (startType== BaseActivity.LEFT || startType== BaseActivity.FOOTLEFT || startType== BaseActivity.FOOTLEFTDOUBLE) {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_left))
        } else {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_right))
        }
        findViewById<MeasureToptitleView>(R.id.mtview).setListeners(object : MeasureToptitleView.ClickListener{
            override fun click() {
                WebActivity.start(context,WebType.Example_Remark)
            }
        })
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_fullscreen).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<LocateFootComponent>(R.id.lfView).stop()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_next -> {
                // Next sends the measurement to the server instead of opening a screen directly.
                uploadImg()
            }
            R.id.iv_fullscreen->{
                // Toggle between fullscreen and normal layout, remembering the previous margins
                var isX=true
                if (findViewById<MeasureToptitleView>(R.id.mtview).visibility==View.VISIBLE){
                    findViewById<MeasureToptitleView>(R.id.mtview).visibility=View.GONE
                    findViewById<TextView>(R.id.tv_reset).visibility=View.GONE
                    findViewById<ImageView>(R.id.iv).background=null
                    // Only the left margin is saved, and on restore it is applied to all four
                    // sides.
                    iv_margin=setMargin(findViewById<ImageView>(R.id.iv),0)
                    component_margin=setMargin(findViewById<LocateFootComponent>(R.id.lfView),0)
                    findViewById<TextView>(R.id.tv_next).visibility=View.GONE
                    hideTitle()
                    isX=false
                }else{
                    findViewById<MeasureToptitleView>(R.id.mtview).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tv_reset).visibility=View.VISIBLE
                    findViewById<ImageView>(R.id.iv).visibility=View.VISIBLE
                    findViewById<ImageView>(R.id.iv).background=context.getDrawable(R.drawable.shape_theme_line)
                    setMargin(findViewById<ImageView>(R.id.iv),iv_margin)
                    setMargin(findViewById<LocateFootComponent>(R.id.lfView),component_margin)
                    findViewById<TextView>(R.id.tv_next).visibility=View.VISIBLE
                    showTitle()
                    isX=true
                }
                if (isX){
                    findViewById<ImageView>(R.id.iv_fullscreen).setImageDrawable(context.getDrawable(R.mipmap.ico_fullscreen))
                }else{
                    findViewById<ImageView>(R.id.iv_fullscreen).setImageDrawable(context.getDrawable(R.mipmap.ico_fullscreen_exit))
                }
            }
            R.id.tv_reset -> {
                // Reset returns RESULT_OK, which makes the card screen finish as well.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Margins saved on entering fullscreen, 0 until the first toggle.
     */
    var iv_margin=0
    var component_margin=0
    // Sets all four margins and returns the previous left margin
    private fun setMargin(view: View, newMargin: Int):Int {
        // The cast fails unless the view's parent supplies margin-carrying layout params.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        val oldMargin = params.leftMargin
        params.leftMargin = newMargin
        params.rightMargin = newMargin
        params.topMargin = newMargin
        params.bottomMargin = newMargin
        view.requestLayout()
        return oldMargin
    }

    private fun uploadImg() {
        // The foot component is stopped before the request, and neither callback starts it again.
        findViewById<LocateFootComponent>(R.id.lfView).stop()
        ApiManager.server_measure(object : ApiManager.CallServerListener {
            override fun onError(error: String) {
                // The user stays on this screen, and ApiManager's error state is cleared after the
                // toast.
                MyToast.show(R.string.server_measure_error)
                ApiManager.clearError()
                LogUtils.e(error)
            }

            override fun onOk(mHttpTask: MHttpTask, response: String) {
                // This cast assumes the task returned for server_measure is an
                // MHttpTask_MeasureResult and throws if it is another type.
                var responseData_measureResult=(mHttpTask as MHttpTask_MeasureResult).get_responseData_measureResult()
                // Exclusive mode passes only the foot length, under FLAG_1, to the next screen,
                // and free mode uploads the whole response text.
                if (!isfree){
                    var bundle= Bundle()
                    bundle.putFloat(Constant.FLAG_1,responseData_measureResult.footLength)
                    // This activity stays open underneath the side-splash screen.
                    startAct(MeasureStartSideSplashActivity::class.java,bundle)
                }else{
                    uploadMeasureResult(response)
                }
            }
        })
    }

    private fun uploadMeasureResult(response:String) {
        var MeasureViewModel = measureViewModel
        if (MeasureViewModel != null) {
            // Only LEFT gives 1, so FOOTLEFT and FOOTLEFTDOUBLE map to 2, the same as the
            // right-foot types.
            var measure_type=2
            if (startType== BaseActivity.LEFT){
                measure_type=1
            }
            // Photo URLs are taken from ApiManager and sent with the result.
            val imges=ApiManager.getPhotoUrl()
            // Each `!!` throws if that measureInfo field is null, which happens before any request
            // is made.
            var dataCallback=MeasureViewModel.endMeasusre(measure_type,response,imges,1,
                measureInfo.measure_desc!!,measureInfo.gender!!,measureInfo.age_range!!
            )

            // A null callback or a false result leaves the user on this screen, and true opens the
            // report with both flags set.
            dataCallback?.setCallback(object : OnChangeCallback<Boolean> {
                override fun onChange(b: Boolean) {
                    if (b) {
                        ReportDetailActivity.start(this@MeasureStartFootActivity,true,true)
                    }
                }
            })
        }
    }

    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_measurestartfoot
    }
}
