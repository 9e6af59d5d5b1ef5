/*
 * Offers two ways to measure through two clickable text views. setupViews obtains and attaches a
 * MeasureViewModel and a MeasureController, and bindDeviceListener then resets MeasureStates and
 * puts a MeasureListener on controller callback 7. Choosing tv_ensure clears the user flag and
 * opens MeasureExclusiveActivity, while tv_free sets the flag and puts a FreeListener on
 * view-model callback 0. onDestroy releases the layout's web view.
 */
package com.lorvarex.mfoot.Ui.Main.Measure

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import c.g.a.ActivityLauncher
import c.j.a.a.b.BaseActivity
import c.j.a.d.b.d.FreeListener
import c.j.a.d.b.d.MeasureListener
import c.j.a.d.b.d.MeasureViewModel
import c.j.a.d.d.MeasureController
import c.j.a.d.d.MeasureStates
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive.MeasureExclusiveActivity

class MeasureIntroduceActivity : BaseActivity() {
    /**
     * Set in setupViews and read in onViewClick, so a click before setupViews would throw on the
     * uninitialized property.
     */
    lateinit var measureViewModle: MeasureViewModel
    var measureController: MeasureController? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_measureintroduce
    }

    override fun setupViews() {
        setTitle(R.string.measure_way)
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_free).setOnClickListener(this)
        measureViewModle = obtainViewModel(MeasureViewModel::class.java)
        measureViewModle.attach(activityContext())
        measureController = obtainViewModel(MeasureController::class.java)
        measureController?.attach(this)
    }

    override fun bindDeviceListener() {
        // Copied to a local so the null check smart-casts; if setupViews has not yet run, nothing
        // is reset or bound.
        val controller = measureController
        if (controller != null) {
            MeasureStates.reset()
            //设置公用回调监听
            val callback = controller.getCallback(7)
            if (callback != null) {
                callback.listener = MeasureListener(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val wb_noneded = findViewById<WebView>(R.id.webview)
        releaseWebView(wb_noneded)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_ensure -> {
                userState.setFlag(false)
                ActivityLauncher.launch(this, MeasureExclusiveActivity::class.java)
            }
            R.id.tv_free -> {
                userState.setFlag(true)
                measureViewModle.getCallback(0).listener = FreeListener(this)
            }
        }
    }
}
