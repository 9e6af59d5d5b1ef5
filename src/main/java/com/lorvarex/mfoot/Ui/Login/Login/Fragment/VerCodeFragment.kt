/*
 * Signs a user in with phone number and SMS code through LoginViewModle. One button asks the view
 * model to send a code, and bt_time is started with 60 when the isSuccess LiveData reports true.
 * The login view validates phone and code, calls loginviacode, and then observes userBean to pass
 * the user to LoginUtil.login and open MainActivity. initData must run first because both click
 * handlers use the view model it assigns.
 */
package com.lorvarex.mfoot.Ui.Login.Login.Fragment

import android.view.View
import androidx.lifecycle.Observer
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseFragment
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Login.LoginViewModle
import com.lorvarex.mfoot.Ui.MainActivity
import kotlinx.android.synthetic.main.fragment_login_vercode.*

class VerCodeFragment: BaseFragment() {

    var loginViewModle: LoginViewModle ?= null

    override fun initData() {
        loginViewModle = getViewModel(LoginViewModle::class.java)
        loginViewModle!!.contexts = context
        // Tied to viewLifecycleOwner, so the observer goes away with the fragment's view; a false
        // value leaves bt_time untouched.
        loginViewModle!!.isSuccess.observe(viewLifecycleOwner, Observer {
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
            R.id.tv_login -> {
                loginRequest()
            }
        }
    }

    // Same phone checks as loginRequest; a missing or malformed number shows a toast and no code
    // is requested.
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
        loginViewModle!!.requestSmsCode(phone)
    }

    private fun loginRequest() {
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
        loginViewModle?.loginviacode(phone, code)
        // Clearing observers owned by this fragment before observing again keeps one active
        // handler however often login is tapped.
        loginViewModle?.userBean?.removeObservers(this)
        loginViewModle?.userBean?.observe(this, Observer {
            LoginUtil.login(context, it)
            startAct(MainActivity::class.java)
        })
    }

    override fun initView() {
        tv_login.setOnClickListener(this)
        bt_time.setOnClickListener(this)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_login_vercode
    }
}
