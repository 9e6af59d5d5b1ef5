/*
 * Bottom-anchored dialog that lists discount pay options through DiscountPayAdapter and passes the
 * tapped option's price on. A row tap records the selection in the adapter, sends the price to
 * EnsureListener.Ensure, then refreshes so the highlight moves; the dialog stays open until cancel
 * is tapped or it is dismissed by touch outside. The lateinit listener must be set before the
 * first tap.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureOrder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.frame.Dialog.BaseDialog
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.DiscountPayBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener

class DiscountPayDialog(context: Context, datas: List<DiscountPayBean>) :
    BaseDialog(context), OnItemClickListener {
    var datas: List<DiscountPayBean> = datas
    var adapter: DiscountPayAdapter ?= null
    override fun initLayoutId(): Int {
        return R.layout.dlg_discountpay
    }

    override fun initWindow() {
        windowDeploy(-1,-2, Gravity.BOTTOM)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }


    override fun initView() {
        updateUI()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)


    }
    override fun initData() {

    }

    /**
     * The first call creates the adapter, registers this dialog as its click listener and attaches
     * it to the list; later calls only push the current datas.
     */
    private fun updateUI() {
        if (adapter == null) {
            adapter = DiscountPayAdapter(context!!, datas)
            adapter!!.listener=this
            findViewById<MyRecycleView>(R.id.rv).adapter = adapter
        } else {
            adapter!!.refreshData(datas)
        }
    }

    override fun onViewClick(v: View?) {
        when(v!!.id){
            R.id.tv_cancel->{
                dismiss()
            }
        }
    }

    /**
     * clickPosition is set before the refresh so the rebind draws the new selection.
     */
    override fun itemClick(position: Int) {
        adapter!!.clickPosition=position
        listener.Ensure(datas[position].price)
        adapter!!.refreshData(datas)
    }
    lateinit var listener:EnsureListener
    interface EnsureListener{
        fun Ensure(price:String)
    }
}
