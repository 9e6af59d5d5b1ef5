/*
 * Registers a new account with phone, SMS code and password through RegisterViewModle, once the
 * user ticks the agreement toggle. Clicks are routed by view id: the toggle flips its selected
 * state, bt_time requests a code, the privacy link opens through JumpUrlUtils, the login link
 * starts LoginActivity, and the ensure button validates and calls register. isSuccess starts
 * bt_time with 60 after a successful code request, and each userBean value goes to LoginUtil.login
 * before MainActivity starts. initData must run first since the handlers use the view model it
 * assigns.
 */
package com.lorvarex.mfoot.Ui.Login.Register

import android.graphics.Paint
import android.view.View
import androidx.lifecycle.Observer
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Login.Login.LoginActivity
import com.lorvarex.mfoot.Ui.MainActivity
import com.lorvarex.mfoot.utils.JumpUrlUtils
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity: BaseActivity() {

    private var registerViewModle: RegisterViewModle?=null

    override fun initView() {
        setTootbarLeft(R.string.register)
        iv_select.setOnClickListener(this)
        bt_time.setOnClickListener(this)
        tv_ensure.setOnClickListener(this)
        tv_privacy.setOnClickListener(this)
        // The underline flag is added to the existing paint flags rather than replacing them.
        tv_privacy.paint.flags = tv_privacy.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        tv_to_login.setOnClickListener(this)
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
            R.id.iv_select -> {
                // The selected state doubles as the agreement flag that registerRequest reads; no
                // other field stores it.
                iv_select.isSelected = !iv_select.isSelected
            }
            R.id.bt_time -> {
                smsRequest()
            }
            R.id.tv_ensure -> {
                registerRequest()
            }
            R.id.tv_privacy -> {
                JumpUrlUtils.jumpToPrivacy(context)
            }
            R.id.tv_to_login -> {
                startAct(LoginActivity::class.java)
            }
        }
    }

    // Same phone checks as registerRequest but without the agreement check, so a code can be
    // requested before the toggle is ticked.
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

    private fun registerRequest() {
        // The agreement check comes before any field is read, so an unticked toggle always gives
        // the agreement toast, even when every field is empty.
        if (!iv_select.isSelected) {
            MyToast.show(getString(R.string.register_agreement))
            return
        }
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
        // Password is checked last. The full order is agreement, empty phone, malformed phone,
        // empty code, empty password, stopping at the first failure.
        var pwd = et_pwd.text.toString()
        if (HlUtils.isEmpty(pwd)) {
            MyToast.show(et_pwd.hint.toString())
            return
        }
        registerViewModle?.register(phone, pwd, code)
        // Earlier observers owned by this activity are removed so repeated taps leave one handler,
        // and each result starts MainActivity once.
        registerViewModle?.userBean?.removeObservers(this)
        registerViewModle?.userBean?.observe(this, Observer {
            LoginUtil.login(context, it)
            startAct(MainActivity::class.java)
        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_register
    }
}
