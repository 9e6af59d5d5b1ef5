/*
 * Runs the card-locating step full screen: a LocateCardComponent lets the user mark the reference
 * card, and Next checks the result before moving on to locating the foot. The companion start
 * refuses to open the screen unless ApiManager holds a measure session. The component is started
 * once from onStart and stopped in onDestroy, and its errors are handed to doOnErrorWithRetry. A
 * RESULT_OK returned for FLAG_RESQUEST1 is passed up to the caller and closes this screen.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.Measure3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.api.LocateCardComponent

class MeasureLocateCardActivity : BaseActivity() {

    var dialog: LoadingDialog? = null

    var warndialog: WarningDialog? = null

    private var isStarted = false

    companion object {
        fun start(context: Context) {

            val session = ApiManager.getMeasureSession()

            // Without a session the call throws IllegalArgumentException instead of opening the
            // screen, so callers must have started a measure first.
            if (session == null) {
                throw IllegalArgumentException()
            }

            val intent = Intent(context, MeasureLocateCardActivity::class.java)
            context.startActivity(intent)

        }
    }


    override fun onCreate() {
        super.onCreate()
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
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the screen becomes visible again, for example on return from
        // MeasureLocateFootActivity, and the flag keeps the component from being started twice.
        if (!isStarted) {
            isStarted = true
            findViewById<LocateCardComponent>(R.id.lcView)
                .start(this, object : LocateCardComponent.OnStateChangeListener {
                    override fun onOk(cardScore: Int) {

                    }

                    override fun onError(error: String) {
                        doOnErrorWithRetry(this@MeasureLocateCardActivity)
                    }
                })
        }
    }

    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_locate_card

    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_reset -> {
                finish()
            }
            R.id.tv_next -> {


                // checkLocateCard passes only on the literal "ok", and any other value is shown as
                // hint text in tv_hint.
                val hint = ApiManager.checkLocateCard()
                if (hint == "ok") {
                    // Even with an accepted card, the screen only advances once the component
                    // reports its corners were checked, and otherwise a long toast is shown.
                    if (!findViewById<LocateCardComponent>(R.id.lcView).isCardExpandOk()) {
                        Toast.makeText(getContext(), "还需点击放大四个角点，检查标记是否完全贴近卡片边缘，可点击箭头进行微调，以保证测量精度", Toast.LENGTH_LONG).show()
                    } else {

                        startAct(MeasureLocateFootActivity::class.java)
                    }
                } else {
                    // clear first so the same hint shows again visibly after the delay
                    findViewById<TextView>(R.id.tv_hint).setText("")
                    findViewById<TextView>(R.id.tv_hint).postDelayed({
                        findViewById<TextView>(R.id.tv_hint).setText(hint)
                    }, 300)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK)
            this.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the component that onStart started once, matching the isStarted guard.
        findViewById<LocateCardComponent>(R.id.lcView).stop()
    }


}
