/*
 * Presents a full-width list of age ranges from dlg_age, anchored at the bottom, and reports the
 * one the user taps. Callers fill strdatas and may register an EnsureListener. initData builds an
 * AgeAdapter over strdatas. A tap on an item's container marks that item, passes its value and key
 * to the listener and closes the dialog.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.frame.Dialog.BaseDialog
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.CommonAgeRange
import com.lorvarex.mfoot.R

class AgeDialog(context: Context) : BaseDialog(context) {
    var contexts: Context
    var ageAdapter: AgeAdapter? = null
    var strdatas: List<CommonAgeRange>? = ArrayList()
    var listener: EnsureListener? = null

    init {
        this.contexts = context
    }

    fun setListeners(listener: EnsureListener) {
        this.listener = listener
    }

    override fun initView() {
        setOnClickListener(R.id.iv_cancle)
    }

    override fun initData() {
        ageAdapter = AgeAdapter()
        // Throws if strdatas is null; the adapter gets the list that strdatas holds at the time
        // initData runs.
        ageAdapter!!.updateData(strdatas!!)
        ageAdapter!!.setOnItemChildClickListener { _, _, position ->
            ageAdapter!!.isImgvisible(position)
            if (null != listener) {
                // For a tap at position 2, this sends strdatas[2].value and strdatas[2].key; a
                // null value throws before the call.
                listener!!.ensure(strdatas!![position].value!!, strdatas!![position].key)
            }
            dismiss()
        }
        val rvv = findViewById<View>(R.id.rv) as MyRecycleView
        rvv.adapter = ageAdapter
    }

    override fun initWindow() {
        windowDeploy(
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.BOTTOM
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_age
    }

    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.iv_cancle -> dismiss()
        }
    }

    interface EnsureListener {
        fun ensure(content: String, key: String)
    }
}
