/*
 * Runs the card-locating step of a foot measurement and lets the user continue once the card sits
 * well. The title and help text depend on which foot `startType` names and on free versus
 * exclusive mode, and the card component is started once and reports scores through a listener. A
 * score outside the accepted set opens a dialog, while an accepted score changes nothing on
 * screen. Next opens the foot screen for a result, and an OK result from it, like Reset, ends this
 * screen with RESULT_OK. The fullscreen button hides the surrounding views and zeroes margins,
 * then restores the saved ones.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureTaggingFront

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.MeasureToptitleView
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartFootRemark.MeasureStartFootActivity
import com.lorvarex.mfoot.Ui.Web.WebActivity
import com.lorvarex.mfoot.Ui.Web.WebType
import com.lorvarex.mfoot.sdk.api.LocateCardComponent

class MeasureStartEnsureTaggingFrontActivity : BaseActivity() {

    /**
     * Guards the one-time start, because onStart runs again whenever the user comes back from the
     * foot screen or the web page.
     */
    private var isStarted=false

    override fun initView() {
        setTootbarLeft(R.string.correctioncard)
        hideTitleView()
        findViewById<MeasureToptitleView>(R.id.mtview).setPosition(1)

        // Only these three start types give the left-foot title; every other value, including any
        // unrecognised one, shows the right foot.
        if (startType==LEFT || startType==FOOTLEFT || startType==FOOTLEFTDOUBLE) {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_left))
        } else {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_right))
        }
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleText(context.getString(R.string.correctioncard))
        if (isfree){
            findViewById<MeasureToptitleView>(R.id.mtview).setTitleTextContent(context.getString(R.string.correctioncard_content))
        }else{
            findViewById<MeasureToptitleView>(R.id.mtview).setTitleTextContent(context.getString(R.string.correctioncard_content_exclusive))
        }
        // Tapping the title view opens the web page that shows a correction example.
        findViewById<MeasureToptitleView>(R.id.mtview).setListeners(object : MeasureToptitleView.ClickListener {
            override fun click() {
              WebActivity.start(context,WebType.Example_Corret)
            }
        })

        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_fullscreen).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        if(!isStarted){
            isStarted=true
            // The component is started once with this activity, and its callbacks report either an
            // error or a card score.
            findViewById<LocateCardComponent>(R.id.lcView).start(this,object :LocateCardComponent.OnStateChangeListener{
                override fun onError(error: String) {
                    // Errors go to the base activity's retry handling, which gets the activity
                    // rather than the error text.
                    doOnErrorWithRetry(this@MeasureStartEnsureTaggingFrontActivity)
                }

                override fun onOk(cardScore: Int) {
                    // Free mode accepts scores of 9 and up, exclusive mode only 5, 8 or 10
                    var isok=false
                    // For example, a score of 9 passes in free mode but fails in exclusive mode,
                    // and 7 fails in both; a passing score does nothing here.
                    if (isfree){
                        if (cardScore>=9){
                            isok=true
                        }
                    }else{
                        if(cardScore==10 || cardScore==8 || cardScore==5){
                            isok=true
                        }
                    }

                    if (!isok){
                        // The dialog is shown before setScore passes it the activity and the
                        // failing score.
                        val dialog=EnsureTaggingDialog(context)
                        dialog.show()
                        dialog.setScore(this@MeasureStartEnsureTaggingFrontActivity,cardScore)
                    }
                }
            })
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the card component that onStart started, when the activity is destroyed.
        findViewById<LocateCardComponent>(R.id.lcView).stop()
    }
    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_next->{
              // The foot screen's result comes back through onActivityResult under FLAG_RESQUEST1.
              startActForResult(MeasureStartFootActivity::class.java, Constant.FLAG_RESQUEST1)
            }
            R.id.iv_fullscreen->{
                // Toggle between fullscreen and normal layout, remembering the previous margins
                var isX=true
                if (findViewById<MeasureToptitleView>(R.id.mtview).visibility==View.VISIBLE){
                    findViewById<MeasureToptitleView>(R.id.mtview).visibility=View.GONE
                    findViewById<TextView>(R.id.tv_reset).visibility=View.GONE
                    findViewById<ImageView>(R.id.iv).background=null
                    // Only the left margins are saved, so a margin of 16 on the left comes back as
                    // 16 on all four sides.
                    iv_margin=setMargin(findViewById<ImageView>(R.id.iv),0)
                    component_margin=setMargin(findViewById<LocateCardComponent>(R.id.lcView),0)
                    findViewById<TextView>(R.id.tv_next).visibility=View.GONE
                    hideTitle()
                    isX=false
                }else{
                    findViewById<MeasureToptitleView>(R.id.mtview).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tv_reset).visibility=View.VISIBLE
                    // The image is made visible before its border drawable is put back.
                    findViewById<ImageView>(R.id.iv).visibility=View.VISIBLE
                    findViewById<ImageView>(R.id.iv).background=context.getDrawable(R.drawable.shape_theme_line)
                    setMargin(findViewById<ImageView>(R.id.iv),iv_margin)
                    setMargin(findViewById<LocateCardComponent>(R.id.lcView),component_margin)
                    findViewById<TextView>(R.id.tv_next).visibility=View.VISIBLE
                    showTitle()
                    isX=true
                }
                if (isX){
                    findViewById<ImageView>(R.id.iv_fullscreen).setImageDrawable(context.getDrawable(R.mipmap.ico_fullscreen))
                }else{
                    findViewById<ImageView>(R.id.iv_fullscreen).setImageDrawable(context.getDrawable(R.mipmap.ico_fullscreen_exit))
                }

                // Lets the card component adjust to the size it has after the margin change.
                findViewById<LocateCardComponent>(R.id.lcView).refreshView()
            }

            R.id.tv_reset->{
                // Gives the caller the same RESULT_OK that a finished foot step gives.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Margins saved on entering fullscreen; they stay 0 until the first toggle.
     */
    var iv_margin=0
    var component_margin=0
    // Sets all four margins and returns the previous left margin
    private fun setMargin(view: View, newMargin: Int):Int {
        // The cast fails unless the view's parent gives it layout params that carry margins.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        val oldMargin = params.leftMargin
        params.leftMargin = newMargin
        params.rightMargin = newMargin
        params.topMargin = newMargin
        params.bottomMargin = newMargin
        // Needed so that the changed margins take effect on the next layout pass.
        view.requestLayout()
        return oldMargin
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the foot screen's success up the chain by also finishing with RESULT_OK.
        if (requestCode==Constant.FLAG_RESQUEST1 && resultCode==Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initData() {
    }

    override fun initLayout(): Int {
       return R.layout.activity_measurestartensuretaggingfront
    }
}
