/*
 * Introduces the side-view photo step for one foot. It sets the header title and picks the left or
 * right guide image based on startType, then opens the camera screen for a result when that image
 * is tapped.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSideSplash

import android.view.View
import android.widget.ImageView
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.MeasureToptitleView
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSide.MeasureStartSideActivity
import com.lorvarex.mfoot.Ui.Web.WebActivity
import com.lorvarex.mfoot.Ui.Web.WebType
import com.lorvarex.mfoot.Ui.Web.WebViewModle

class MeasureStartSideSplashActivity : BaseActivity() {
    override fun onViewClick(v: View) {
    }

    override fun initView() {
        setTootbarLeft(R.string.takeprofileview)
        hideTitleView()
        findViewById<MeasureToptitleView>(R.id.mtview).setPosition(3)
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleText(context.getString(R.string.takefootsideview))
        findViewById<MeasureToptitleView>(R.id.mtview).setTitleTextContentVisibleGone()
        // A startType of LEFT, FOOTLEFT or FOOTLEFTDOUBLE selects the left-foot title, and any
        // other value falls through to the right foot.
        if (startType == LEFT || startType == FOOTLEFT || startType == FOOTLEFTDOUBLE) {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_left))
        } else {
            findViewById<MeasureToptitleView>(R.id.mtview).setTitle(context.getString(R.string.foot_right))
        }
        // The same three values choose the guide drawable, so the title and the image always name
        // the same foot.
        if (startType == LEFT || startType == FOOTLEFT || startType == FOOTLEFTDOUBLE) {
            findViewById<ImageView>(R.id.iv_takephoto).setBackground(context.getResources().getDrawable(R.mipmap.ico_left_cemian))
        } else {
            findViewById<ImageView>(R.id.iv_takephoto).setBackground(context.getResources().getDrawable(R.mipmap.ico_right_cemian))
        }
        findViewById<MeasureToptitleView>(R.id.mtview).setListeners(object : MeasureToptitleView.ClickListener {
            override fun click() {
                WebActivity.start(context, WebType.Example_Side)
            }
        })
        // The camera screen is launched for a result under Constant.FLAG_RESQUEST1, but this class
        // does not handle any result itself.
        findViewById<ImageView>(R.id.iv_takephoto).setOnClickListener {
            startActForResult(
                MeasureStartSideActivity::class.java,
                Constant.FLAG_RESQUEST1
            )
        }
    }

    override fun initData() {
        // The view model gets this activity as its context, just as it does on the camera screen.
        viewModle =
            getViewModel(WebViewModle::class.java)
        viewModle?.context = this
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initLayout(): Int = R.layout.activity_measurestartsidesplash

    var viewModle: WebViewModle? = null
}
