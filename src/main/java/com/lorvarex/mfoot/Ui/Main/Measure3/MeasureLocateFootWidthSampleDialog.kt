/*
 * Shows the foot-width sample as a full-screen, centred dialog, and stores in SharedPreferences
 * whether it should open automatically. Cancelling only closes it, so it appears again on the next
 * visit. Confirming also writes false, after which isInitShowDialog returns false and only the
 * help button opens it.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R

class MeasureLocateFootWidthSampleDialog(context: Context) : BaseDialog(context, R.style.fullDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayoutId())
        initWindow()
        initView()
        initData()
    }

    override fun initWindow() {
        windowDeploy(WindowManager.LayoutParams.MATCH_PARENT.toFloat(), WindowManager.LayoutParams.MATCH_PARENT.toFloat(), Gravity.CENTER);
    }

    override fun initView() {
        setOnClickListener(R.id.iv_cancle);
        setOnClickListener(R.id.tv_ok_example);
    }

    /**
     * Only the confirm button changes the stored flag. The close icon leaves it at its current
     * value.
     */
    override fun onViewClick(v: View?) {
        when (v!!.id) {
            //取消
            R.id.iv_cancle -> {
                dismiss()
            }
            R.id.tv_ok_example-> {
                setInitShowDialog(context, false);
                dismiss()
            }
        }
    }

    override fun initData() {
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_measure_foot_width_sample
    }

    companion object {

        /**
         * It returns true when the key was never written, so a fresh install shows the sample on
         * first entry.
         */
        fun isInitShowDialog(context: Context): Boolean{
            var sp: SharedPreferences = context.getSharedPreferences("mfoot", Context.MODE_PRIVATE);
            return sp.getBoolean("mfoot.MeasureLocateFootWidthSampleDialog", true);
        }

        fun setInitShowDialog(context: Context, isInitShow: Boolean) {
            var sp: SharedPreferences = context.getSharedPreferences("mfoot", Context.MODE_PRIVATE);
            var edit = sp.edit();
            edit.putBoolean("mfoot.MeasureLocateFootWidthSampleDialog", isInitShow);
            // commit() writes synchronously, so the new value is in place before the dialog is
            // dismissed.
            edit.commit();
        }

    }
}
