/*
 * Lets the user enter an amount, pick a payout channel in WithdrawDialog, enter an account, and
 * submit the request through WithdrawViewModle. initView wires the three clickable views and
 * creates the view model. initData fills the balance and amount fields from the bundle string
 * stored under Constant.FLAG_1. withdrawType holds the channel chosen in the dialog and is sent as
 * text. A true result sets RESULT_OK and closes the screen, while a false result leaves it open.
 */
package com.lorvarex.mfoot.Ui.Mine.WithDraw

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.callback.OnChangeCallback
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Mine.WithDrawDetail.WithDrawDetailActivity

class WithdrawActivity : BaseActivity() {
    /**
     * Created in initView, so the click handlers depend on initView having run first.
     */
    var viewModle: WithdrawViewModle? = null
    /**
     * 0 means no channel has been picked yet, and the dialog sets 1, 2 or 3.
     */
    var withdrawType: Int = 0

    /**
     * Balance text received through the bundle, "0" until initData replaces it.
     */
    var money:String = "0"

    override fun initLayout(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {

        setTootbarLeft(R.string.withdraw_apply)
        findViewById<TextView>(R.id.tv_accounttype).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_his).setOnClickListener(this)
        viewModle = getViewModel(WithdrawViewModle::class.java)
        // Must be assigned before withDraw, because the view model builds its observer with this
        // context.
        viewModle?.context = context
    }

    override fun initData() {

        // money and the fields change only when FLAG_1 holds a string; otherwise the layout's own
        // text stays.
        if (getBundle()?.getString(Constant.FLAG_1) != null){

            getBundle()?.getString(Constant.FLAG_1).let {
                it?.let {
                    money = it
                    updateUI()
                }
            }

        }

    }

    private fun updateUI() {

        // The balance label and the editable amount get the same formatted RMB text, which falls
        // back to "0" when HlUtils.isNoEmpty rejects money.
        findViewById<TextView>(R.id.tv_havemoney).setText(String.format(context.getString(R.string.RMB), if (HlUtils.isNoEmpty(money)) money else "0"))
        findViewById<EditText>(R.id.et_money).setText(String.format(context.getString(R.string.RMB), if (HlUtils.isNoEmpty(money)) money else "0"))

    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_accounttype -> showDialogs()
            R.id.tv_ensure -> withDrawRequest()
            R.id.tv_his -> startAct(WithDrawDetailActivity::class.java)
        }
    }

    private fun withDrawRequest() {
        // Removes any ¥ sign before parsing, so a field showing ¥12.5 is sent as 12.5.
        val money = findViewById<EditText>(R.id.et_money).getText().toString().replace("¥", "");
        // Text that does not parse counts as 0.0, so "abc" and "0" both show the field's hint and
        // stop the request.
        if ((money.toDoubleOrNull() ?: 0.0) == 0.0){
            MyToast.show(findViewById<EditText>(R.id.et_money).getHint().toString())
            return
        }
        // The checks run in the order amount, channel, account, and the first one that fails shows
        // its hint as a toast.
        if (withdrawType == 0){
            MyToast.show(findViewById<TextView>(R.id.tv_accounttype).getHint().toString())
            return
        }
        val account = findViewById<EditText>(R.id.tv_accounttel).getText().toString()
        if (HlUtils.isEmpty(account)){
            MyToast.show(findViewById<EditText>(R.id.tv_accounttel).getHint().toString())
            return
        }

        // The callback is attached to the returned holder after the request has started, and only
        // a true value acts.
        this.viewModle?.let {
            it.withDraw(money,withdrawType.toString(),account)?.setCallback(object :
                    OnChangeCallback<Boolean> {
                override fun onChange(t: Boolean) {
                    if (t){
                        MyToast.show("提现申请成功")
                        // RESULT_OK tells the screen that started this one that a withdrawal was
                        // filed.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                }
            })
        }
    }

    fun showDialogs() {
        val dialog =
            WithdrawDialog(
                context
            )
        dialog.setListeners(object : WithdrawDialog.ClickListener {
            override fun Account(index: Int) {

                // Any index is stored, but only 1, 2 and 3 change the label, so another value
                // updates withdrawType and leaves the old text.
                withdrawType = index
                when(index){

                    1->{
                        findViewById<TextView>(R.id.tv_accounttype).setText(context.getString(R.string.pay_wx))
                    }

                    2->{
                        findViewById<TextView>(R.id.tv_accounttype).setText(context.getString(R.string.pay_ali))
                    }

                    3->{
                        findViewById<TextView>(R.id.tv_accounttype).setText(context.getString(R.string.withdraw_bank))
                    }
                    else -> {

                    }

                }

            }
        })
        dialog.show()
    }


}
