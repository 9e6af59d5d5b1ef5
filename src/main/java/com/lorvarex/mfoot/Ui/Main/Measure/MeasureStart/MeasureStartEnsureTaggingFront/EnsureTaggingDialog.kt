/*
 * Dialog that explains a card-quality score and offers either a retake or a close. setScore has to
 * be called with the owner activity first: it stores that activity and chooses the headline and
 * two detail texts from the score, turning the torch on for low-quality scores. The retake button
 * sets RESULT_OK on the stored activity and finishes it. The close button only dismisses the
 * dialog.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartEnsureTaggingFront

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.sdk.api.ApiManager

/**
 * 确认页面弹窗
 */
class EnsureTaggingDialog(context: Context) : BaseDialog(context) {
    override fun initLayoutId(): Int {
        return R.layout.dlg_ensure_tagging
    }

    override fun initView() {
        setOnClickListener(R.id.tv_rephoto)
        setOnClickListener(R.id.iv_close)
    }

    override fun initData() {}
    override fun initWindow() {
        // Full screen width, height fitted to content, centred vertically.
        windowDeploy(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        setCancelable(true)
        // Back or a tap outside the dialog also closes it.
        setCanceledOnTouchOutside(true)
    }

    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.tv_rephoto -> {
                // Sets RESULT_OK before finishing, so the screen that started the owner receives
                // OK; if setScore was never called, nothing happens.
                if (_ownerActivity != null) _ownerActivity!!.setResult(Activity.RESULT_OK)
                if (_ownerActivity != null) _ownerActivity!!.finish()
            }
            // Only the dialog closes; the owner activity stays open.
            R.id.iv_close -> dismiss()
        }
    }

    /**
     * Assigned only in setScore; onViewClick reads it when retake is tapped.
     */
    var _ownerActivity: Activity? = null
    fun setScore(ownerActivity: Activity, cardScore: Int) {
        _ownerActivity = ownerActivity
        // Scores 2, 7 and 9 show the low-quality texts and turn the torch on, 0 shows the
        // not-a-card texts, 5 the card texts, and 8 the locate texts. Any other value leaves the
        // layout's texts unchanged, so a score of 7, for example, shows the low hint with the
        // torch on.
        if (cardScore == 0) {
            findViewById<TextView>(R.id.tv_content).setText(R.string.card_quality_notcard)
            findViewById<TextView>(R.id.tv_detail_1).setText(R.string.card_quality_notcard_detail_1)
            findViewById<TextView>(R.id.tv_detail_2).setText(R.string.card_quality_notcard_detail_2)
        } else if (cardScore == 2) {
            findViewById<TextView>(R.id.tv_content).setText(R.string.card_quality_low_hint)
            findViewById<TextView>(R.id.tv_detail_1).setText(R.string.card_quality_low_hint_detail_1)
            findViewById<TextView>(R.id.tv_detail_2).setText(R.string.card_quality_low_hint_detail_2)
            ApiManager.setTorch(true)
        } else if (cardScore == 5) {
            findViewById<TextView>(R.id.tv_content).setText(R.string.card_quality_card)
            findViewById<TextView>(R.id.tv_detail_1).setText(R.string.card_quality_card_detail_1)
            findViewById<TextView>(R.id.tv_detail_2).setText(R.string.card_quality_card_detail_2)
        } else if (cardScore == 7 || cardScore == 9) {
            findViewById<TextView>(R.id.tv_content).setText(R.string.card_quality_low_hint)
            findViewById<TextView>(R.id.tv_detail_1).setText(R.string.card_quality_low_hint_detail_1)
            findViewById<TextView>(R.id.tv_detail_2).setText(R.string.card_quality_low_hint_detail_2)
            ApiManager.setTorch(true)
        } else if (cardScore == 8) {
            findViewById<TextView>(R.id.tv_content).setText(R.string.card_locate_low_hint)
            findViewById<TextView>(R.id.tv_detail_1).setText(R.string.card_locate_low_hint_detail_1)
            findViewById<TextView>(R.id.tv_detail_2).setText(R.string.card_locate_low_hint_detail_2)
        }
    }
}
