/*
 * Attaches a phone number to the account: the user requests an SMS code, then submits phone, code
 * and password, which RegisterViewModle.bindMobile sends. The isSuccess LiveData starts bt_time
 * with 60 after a code request succeeds. The userBean LiveData delivers the result, whose mobile
 * is stored through LoginUtil.saveMobile before the activity finishes with RESULT_OK for its
 * caller. initData assigns the view model that both click handlers rely on.
 */
package com.lorvarex.mfoot.Ui.Login.Register

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import kotlinx.android.synthetic.main.activity_bind_mobile.*

class BindMobileActivity: BaseActivity() {

    private var registerViewModle: RegisterViewModle?=null

    override fun initView() {
        setTootbarLeft(R.string.bind_mobile)
        bt_time.setOnClickListener(this)
        tv_ensure.setOnClickListener(this)
    }

    override fun initData() {
        registerViewModle = getViewModel(RegisterViewModle::class.java)
        registerViewModle?.context = this
        registerViewModle!!.isSuccess.observe(this, Observer {
            if (it) {
                bt_time.start(60)
            }
        })
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.bt_time -> {
                smsRequest()
            }
            R.id.tv_ensure -> {
                registerRequest()
            }
        }
    }

    private fun smsRequest() {
        var phone = et_phone.text.toString()
        if (HlUtils.isEmpty(phone)) {
            MyToast.show(et_phone.hint.toString())
            return
        }
        if (HlUtils.isNoPhone(phone)) {
            MyToast.show(getString(R.string.phone_error))
            return
        }
        registerViewModle!!.requestSmsCode(phone)
    }

    // Validation stops at the first failure, in this order: empty phone, malformed phone, empty
    // code, empty password. The field's hint is used as the toast for empty fields.
    private fun registerRequest() {
        var phone = et_phone.text.toString()
        if (HlUtils.isEmpty(phone)) {
            MyToast.show(et_phone.hint.toString())
            return
        }
        if (HlUtils.isNoPhone(phone)) {
            MyToast.show(getString(R.string.phone_error))
            return
        }
        var code = et_code.text.toString()
        if (HlUtils.isEmpty(code)) {
            MyToast.show(et_code.hint.toString())
            return
        }
        var pwd = et_pwd.text.toString()
        if (HlUtils.isEmpty(pwd)) {
            MyToast.show(et_pwd.hint.toString())
            return
        }
        // Arguments go as phone, pwd, code, which differs from the order the fields are read in.
        registerViewModle?.bindMobile(phone, pwd, code)
        // Removing this activity's earlier observers means one tap's result is handled once, not
        // by every observer added on earlier taps.
        registerViewModle?.userBean?.removeObservers(this)
        registerViewModle?.userBean?.observe(this, Observer {
            // userinfo is asserted non-null, so a user bean without it throws here.
            LoginUtil.saveMobile(context, it.userinfo!!.mobile)
            setResult(Activity.RESULT_OK)
            finish()
        })

    }

    override fun initLayout(): Int {
        return R.layout.activity_bind_mobile
    }
}
