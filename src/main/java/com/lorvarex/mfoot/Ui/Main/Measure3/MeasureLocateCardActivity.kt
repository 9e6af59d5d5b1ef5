/*
 * Runs the card-locating step of a measurement. It hosts the lcView component, starts it once with
 * a listener, and the listener records whether locating succeeded. Tapping next checks, in order:
 * the explorer photo file exists, ApiManager.checkLocateCard returns "ok", the corners have been
 * expanded as the target type requires, and the listener reported success. Only then does it open
 * MeasureLocateFootActivity. A measure session must exist; without one, onCreate calls clearAllAct
 * and start throws.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.frame.Util.LogUtils
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.api.LocateCardComponent
import com.lorvarex.mfoot.sdk.data.MeasureTask
import kotlinx.android.synthetic.main.activity_measure_locate_card.*

class MeasureLocateCardActivity : BaseActivity() {

    var warndialog: WarningDialog? = null
    var dialog: LoadingDialog? = null

    override fun onCreate() {
        super.onCreate()
        Utils.fullScreen(this)

        // Without a measure session the step cannot run, so clearAllAct is called. The companion
        // start method refuses the same case before any intent is built.
        if (ApiManager.getMeasureSession() == null) {
            clearAllAct()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_locate_card
    }

    override fun initView() {
        hideTitle()
        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)
        tv_reset.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }

    override fun initData() {

    }

    // onStart runs each time the screen becomes visible again, for example on return from the foot
    // screen. This flag makes lcView start only once per instance, matching the single stop in
    // onDestroy.
    private var isStarted: Boolean = false
    override fun onStart() {
        super.onStart()
        if (!isStarted) {
            isStarted = true
            lcView.start(this, object : LocateCardComponent.OnStateChangeListener {
                override fun onError(error: String) {
                    LogUtils.e(error)
                    // On error isLocateCardOk stays false, so a later next tap also falls through
                    // to the retry handling.
                    doOnErrorWithRetry(this@MeasureLocateCardActivity)
                }

                override fun onOk(cardScore: Int) {
                    // cardScore is not used here; only the success flag matters, and it is read
                    // when next is tapped.
                    isLocateCardOk = true
                }
            })
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_reset -> {
                finish()
            }

            R.id.tv_next -> {
                // The check is skipped until the photo file is present. The user gets a toast and
                // must tap next again.
                if (!ApiManager.getExplorerPhotoFile().exists()) {

                    Toast.makeText(context, "正在加载定位所需信息，请稍后再试", Toast.LENGTH_LONG).show();
                    return
                }

                // The exact string "ok" means the card passed; any other returned string is
                // treated as the hint text to display.
                val checkResult = ApiManager.checkLocateCard()
                if (checkResult == "ok") {
                    // For foot_model it is enough that at least one corner was expanded; every
                    // other target type needs isCardExpandOk.
                    if (BaseActivity.targetType == MeasureTask.TargetType.foot_model) {
                        if (!lcView.atleastOneCornerExpandOk()) {
                            Toast.makeText(
                                context,
                                "还需点击放大四个角点，检查标记是否完全贴近卡片边缘，可点击箭头进行微调，以保证测量精度",
                                Toast.LENGTH_LONG
                            ).show();
                            return
                        }
                    } else {
                        if (!lcView.isCardExpandOk()) {
                            Toast.makeText(
                                context,
                                "还需点击放大四个角点，检查标记是否完全贴近卡片边缘，可点击箭头进行微调，以保证测量精度",
                                Toast.LENGTH_LONG
                            ).show();
                            return
                        }
                    }

                    // Even when every check passes, navigation requires that the listener has
                    // already reported onOk.
                    if (isLocateCardOk) {
                        startAct(MeasureLocateFootActivity::class.java)
                    } else {
                        doOnErrorWithRetry(this)
                    }
                } else {
                    // The hint is blanked and then refilled 300 ms later, so a repeated identical
                    // message still visibly changes.
                    tv_hint.text=""
                    tv_hint.postDelayed({
                        tv_hint.text=checkResult
                    },300)
                }
            }
        }
    }

    // This flag is set only by the listener's onOk and is never cleared in this class.
    private var isLocateCardOk: Boolean = false


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for FLAG_RESQUEST1 is passed on to this screen's caller and this screen
        // finishes, so a success further along closes the chain.
        if (requestCode == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lcView.stop()
    }

    companion object {
        /**
         * If no measure session exists, this throws IllegalArgumentException and no activity is
         * started.
         */
        fun start(context: Context) {
            if (ApiManager.getMeasureSession() == null) {
                throw IllegalArgumentException()
            }

            val intent = Intent(context, MeasureLocateCardActivity::class.java)
            context.startActivity(intent)
        }
    }
}
