/*
 * Lets the user reset a password with a phone number and an SMS code. Clicks reach onViewClick,
 * which sends bt_time to smsRequest and tv_ensure to findpwdRequest. Both check the form first and
 * toast the first empty field's hint or an error text. Only then do they call
 * FindpasswordViewModle, whose LiveData results start bt_time or close the screen.
 */
package com.lorvarex.mfoot.Ui.Login.FindPassword

import android.view.View

import androidx.lifecycle.Observer

import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.activity_findpassword.*

class FindpasswordActivity : BaseActivity() {

    // Set in initData, and the click handlers dereference it with !!.
    var findpasswordViewModle: FindpasswordViewModle?=null

    override fun initView() {
        setTootbarLeft(R.string.password_find)

       bt_time.setOnClickListener(this)
        tv_ensure.setOnClickListener(this)
    }

    override fun initData() {
        findpasswordViewModle = getViewModel(FindpasswordViewModle::class.java)
        // The view model builds its request observers with this context, so it is set right after
        // the view model is created.
        findpasswordViewModle?.context = this
        // Only a true result calls bt_time.start(60), and a false result leaves bt_time unchanged.
        findpasswordViewModle!!.isSuccess.observe(this, Observer {
            if (it) {
                bt_time.start(60)
            }
        })
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.bt_time -> smsRequest()
            R.id.tv_ensure->findpwdRequest()
        }
    }

    private fun smsRequest() {
        val phone = et_phone.text.toString()
        if (HlUtils.isEmpty(phone)) {
            MyToast.show(et_phone.hint.toString())
        } else if (HlUtils.isNoPhone(phone)) {
            MyToast.show(getString(R.string.phone_error))
        } else {
            findpasswordViewModle!!.requestSmsCode(phone)
        }
    }

    private fun  findpwdRequest(){
        val phone = et_phone.text.toString()
        if (HlUtils.isEmpty(phone)) {
            MyToast.show(et_phone.hint.toString())
        } else if (HlUtils.isNoPhone(phone)) {
            MyToast.show(getString(R.string.phone_error))
        }else{
            // The checks run in the order phone, code, password, confirmation, and only the first
            // failure is reported.
            val code = et_code.text.toString()
            if (HlUtils.isEmpty(code)) {
                MyToast.show(et_code.hint.toString())
            } else{
                val pwd = et_pwd.text.toString()
                if (HlUtils.isEmpty(pwd)) {
                    MyToast.show(et_pwd.hint.toString())
                } else{
                    val pwdensure = et_pwdensure.text.toString()
                    if (HlUtils.isEmpty(pwdensure)) {
                        MyToast.show(et_pwdensure.hint.toString())
                    } else{
                        // The match is exact and case-sensitive, so abc and ABC differ and show
                        // password_find_nosame.
                        if (pwd.equals(pwdensure)){
                            findpasswordViewModle!!.resetpwd(phone,pwd,code)
                            // Removing earlier observers keeps repeated taps from stacking them. A
                            // new LiveData observer gets the current value at once, so a false
                            // left by an earlier failed reset is delivered here and ignored.
                            findpasswordViewModle!!.isResetSuccess.removeObservers(this)
                            findpasswordViewModle!!.isResetSuccess.observe(this, Observer {
                                if(it){
                                    finish()
                                }
                            })

                        }else{
                            MyToast.show(getString(R.string.password_find_nosame))
                        }
                    }
                }
            }
        }

    }



    override fun initLayout(): Int {
        return R.layout.activity_findpassword
    }
}
