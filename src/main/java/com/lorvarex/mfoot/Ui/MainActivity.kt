/*
 * Hosts the home screen, which has a two-tab bottom bar and a central button that opens the
 * measurement flow. A tab click updates icon selection and label colours, then initChange swaps
 * the two fragments inside R.id.frame. Each fragment is created on first use, and afterwards the
 * kept instances are only hidden and shown. The mine tab and the central button first check a
 * pending version check and the login state, and stop early if either blocks. Back presses are
 * timed through exitTime, so the app exits only on a second press within 2000 ms.
 */
package com.lorvarex.mfoot.Ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Tool.Util.UnlockUtil
import com.lorvarex.mfoot.Ui.Login.Register.BindMobileActivity
import com.lorvarex.mfoot.Ui.Main.Main.MainFragment
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import com.lorvarex.mfoot.Ui.Mine.MineFragment

/**
 * @describe:首页
 */
class MainActivity : BaseActivity() {
    /**
     * Null until its tab is first shown; after that the same instance is kept and only hidden or
     * shown, never re-added.
     */
    var mainFragment: MainFragment? = null
    var mineFragment: MineFragment? = null

    override fun initLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        hideTitle()

        findViewById<LinearLayout>(R.id.ll_main).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageview).setOnClickListener(this)

        val iv_main = findViewById<ImageView>(R.id.iv_main)
        // Starts with the home tab highlighted so the bar matches the initChange(1) call just
        // below.
        iv_main.isSelected = true

        initChange(1)
        // A VIP account with no bound mobile number is prompted to bind one; confirming the dialog
        // opens BindMobileActivity.
        if (LoginUtil.isVip(context) && LoginUtil.getMobile().isEmpty()) {
            showBindMobileHintDialog()
        }
    }

    private fun showBindMobileHintDialog() {
        val dialog = WarningDialog(context)
        dialog.msg = context.resources.getString(R.string.vip_bindmobile_hint)
        dialog.setLisener(object : IEnsureListener {
            override fun Ensure() {
                startAct(BindMobileActivity::class.java)
            }
        })
        dialog.textColor = Color.BLACK
        dialog.show()
    }

    override fun initData() {
        androidVersionLowHint()
    }

    /**
     * Takes the major version from the release string and warns when it is below 8. For example,
     * "7.1.2" is cut to "7" and triggers the toast, while "10" has no dot (indexOf gives -1),
     * stays "10" and shows nothing.
     */
    private fun androidVersionLowHint() {
        var versionInt: String? = Build.VERSION.RELEASE
        if (versionInt?.indexOf('.')!! > 0) {
            versionInt = versionInt.substring(0, versionInt.indexOf('.'))
        }
        if (Integer.parseInt(versionInt) < 8) {
            MyToast.show(R.string.android_version_low_hint, Toast.LENGTH_LONG)
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.ll_main -> {
                val iv_main = findViewById<ImageView>(R.id.iv_main)
                iv_main.isSelected = true
                val iv_mine = findViewById<ImageView>(R.id.iv_mine)
                iv_mine.isSelected = false
                findViewById<TextView>(R.id.tv_main).setTextColor(context.resources.getColor(R.color.tv_theme_color))
                findViewById<TextView>(R.id.tv_mine).setTextColor(context.resources.getColor(R.color.tv_dark))
                initChange(1)
            }
            R.id.ll_mine -> {
                // A version_check of -1 shows the version dialog instead of switching tabs, so the
                // highlighted tab stays as it was.
                if (MyApplication.version_check == -1) {
                    val mainData = MyApplication.getApplication().mainData
                    MainFragment.showVersionCheckDialog(context, mainData)
                    return
                }
                if (LoginUtil.isNoLogin()) {
                    LoginUtil.goToLoginOrRegister(this)
                    return
                }
                val iv_main = findViewById<ImageView>(R.id.iv_main)
                iv_main.isSelected = false
                val iv_mine = findViewById<ImageView>(R.id.iv_mine)
                iv_mine.isSelected = true
                findViewById<TextView>(R.id.tv_main).setTextColor(context.resources.getColor(R.color.tv_dark))
                findViewById<TextView>(R.id.tv_mine).setTextColor(context.resources.getColor(R.color.tv_theme_color))
                initChange(2)
            }
            R.id.imageview -> {
                if (MyApplication.version_check == -1) {
                    val mainData = MyApplication.getApplication().mainData
                    MainFragment.showVersionCheckDialog(context, mainData)
                    return
                }
                // The low-version hint is shown again on every press that gets past the version
                // check, before the login check runs.
                androidVersionLowHint()

                if (LoginUtil.isNoLogin()) {
                    Toast.makeText(context, context.resources.getString(R.string.login_nologin), Toast.LENGTH_SHORT).show()
                    LoginUtil.goToLoginOrRegister(this)
                    return
                }
                // Both branches open MeasureEntryActivity; the only difference is that an empty
                // Bundle is passed when UnlockUtil reports unlocked.
                if (!UnlockUtil.isUnlock()) {
                    startAct(MeasureEntryActivity::class.java)
                    return
                }
                startAct(MeasureEntryActivity::class.java,  Bundle())
            }
        }
    }

    /**
     * Hides every fragment already created, then either adds the chosen one on first use or shows
     * its kept instance, all in one committed transaction. Type 1 is home and 2 is mine; any other
     * value just hides both.
     */
    private fun initChange(type: Int) {
        val fm = supportFragmentManager
        var fragment: Fragment? = null
        val transaction = fm.beginTransaction()
        hideFragments(transaction)
        when (type) {
            1 -> {
                fragment = mainFragment
                if (fragment == null) {
                    mainFragment = MainFragment()
                    transaction.add(R.id.frame, mainFragment as MainFragment)
                } else {
                    transaction.show(fragment)
                }
            }
            2 -> {
                fragment = mineFragment
                if (fragment == null) {
                    mineFragment = MineFragment()
                    transaction.add(R.id.frame, mineFragment as MineFragment)
                } else {
                    transaction.show(fragment)
                }
            }
        }
        transaction.commit()
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private fun hideFragments(transaction: FragmentTransaction?) {
        if (mainFragment != null)
            transaction?.hide(mainFragment!!)
        if (mineFragment != null)
            transaction?.hide(mineFragment!!)
    }

    /**
     * Time of the last back press that showed the exit hint; because it starts at 0, the first
     * press always shows the hint.
     */
    internal var exitTime: Long = 0

    /**
     * Suppose exitTime is t. A back press at t + 1500 ms exits through getApp, while a press at t
     * + 2500 ms shows the hint again and moves exitTime to that press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                MyToast.show(context.getString(R.string.exit_more))
                exitTime = System.currentTimeMillis()
            } else {
                getApp()!!.exit()
            }
            // Back is reported as handled, so the default back handling never runs here.
            return true
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
