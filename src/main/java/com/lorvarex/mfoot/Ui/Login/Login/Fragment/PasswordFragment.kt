/*
 * Signs a user in with phone number and password. A tap on the login view validates both fields
 * and asks the shared LoginViewModle to log in. The fragment then watches its userBean LiveData,
 * passing each emitted user to LoginUtil.login and starting MainActivity. initData must run before
 * any tap, since it assigns the view model the handler uses.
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
import kotlinx.android.synthetic.main.fragment_login_password.*

class PasswordFragment: BaseFragment() {

    var loginViewModle: LoginViewModle ?= null

    override fun initData() {
        loginViewModle = getViewModel(LoginViewModle::class.java)
        loginViewModle!!.contexts = context
    }

    override fun onViewClick(v: View) {
        if (v.id == R.id.tv_login) {
            loginRquest()
        }
    }

    // Checks run in order: empty phone, malformed phone, empty password. The first failure shows a
    // toast, using the field's hint for empty fields, and nothing is sent.
    private fun loginRquest() {
        var phone = et_phone.text.toString()
        if (HlUtils.isEmpty(phone)) {
            MyToast.show(et_phone.hint.toString())
            return
        }
        if (HlUtils.isNoPhone(phone)) {
            MyToast.show(getString(R.string.phone_error))
            return
        }
        var pwd = et_pwd.text.toString()
        if (HlUtils.isEmpty(pwd)) {
            MyToast.show(et_pwd.hint.toString())
            return
        }
        loginViewModle?.loginviapwd(phone, pwd)
        // Dropping this fragment's earlier observers keeps repeated taps from stacking, so each
        // userBean value triggers one login and one start.
        loginViewModle?.userBean?.removeObservers(this)
        loginViewModle?.userBean?.observe(this, Observer {
            LoginUtil.login(context, it)
            startAct(MainActivity::class.java)
        })
    }

    override fun initView() {
        tv_login.setOnClickListener(this)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_login_password
    }
}
