/*
 * Shows a bottom-anchored dialog that lists the gender options from commongenderDatas. Tapping an
 * option marks it, passes its value and key to the EnsureListener and closes the dialog. The
 * cancel icon only closes it.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.frame.Dialog.BaseDialog
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.CommonGenderBean
import com.lorvarex.mfoot.R

/**
 * 类说明：选择性别
 */
class GenderDialog(context: Context) : BaseDialog(context) {
    var genderAdapter: GenderAdapter? = null
    /**
     * initData reads this once to fill the adapter, so it must be assigned and non-null before
     * that runs. Each item's value must also be non-null, or the tap fails.
     */
    var commongenderDatas: List<CommonGenderBean>? = ArrayList()
    var listener: EnsureListener? = null
    var contexts: Context = context

    fun setListeners(listener: EnsureListener) {
        this.listener = listener
    }

    override fun initView() {
        setOnClickListener(R.id.iv_cancle)
    }

    override fun initData() {
        genderAdapter = GenderAdapter()
        genderAdapter!!.updateData(commongenderDatas!!)
        genderAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                genderAdapter!!.isImgvisible(position)
                if (listener != null) {
                    listener!!.ensure(commongenderDatas!![position].value!!,commongenderDatas!![position].key)
                }
                // The dialog closes on every tap, with or without a listener.
                dismiss()
            }
        })
        findViewById<MyRecycleView>(R.id.rv).adapter = genderAdapter
    }

    override fun initWindow() {
        windowDeploy(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
    }

    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.iv_cancle -> dismiss()
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_gender
    }

    /*
     *监听
     */
    interface EnsureListener {
        /**
         * This receives the display value first and the key second.
         */
        fun ensure(content: String,key: String)
    }
}
