/*
 * Login screen with two tabs, one for password login and one for verification-code login, each
 * shown by its own fragment in a pager.
 */
package com.lorvarex.mfoot.Ui.Login.Login

import android.view.View

import androidx.fragment.app.Fragment

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Login.Login.Fragment.PasswordFragment
import com.lorvarex.mfoot.Ui.Login.Login.Fragment.VerCodeFragment
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    override fun initView() {
        setTootbar(R.string.login)
        initTab()
    }

    private fun initTab() {
        // Titles and fragments go in the same order, since MyPagerAdapter pairs them by index, and
        // tb_title then builds its tabs from the adapter's titles.
        val slist = ArrayList<String>()
        slist.add(getString(R.string.login_password))
        slist.add(getString(R.string.login_vercode))
        val list=ArrayList<Fragment>()
        list.add(PasswordFragment())
        list.add(VerCodeFragment())
        val myPagerAdapter=MyPagerAdapter(supportFragmentManager,list,slist)
        viewpager.adapter=myPagerAdapter
        tb_title.setupWithViewPager(viewpager)
    }

    override fun initData() {
    }

    override fun onViewClick(v: View) {
    }

    override fun initLayout(): Int {
        return R.layout.activity_login
    }
}
