/*
 * Shows the app version name and an underlined user agreement link that opens through
 * JumpUrlUtils. The screen loads no data.
 */
package com.lorvarex.mfoot.Ui.Mine

import android.graphics.Paint
import android.view.View

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.utils.JumpUrlUtils
import com.lorvarex.mfoot.utils.Utils

import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    override fun initView() {
        setTootbarLeft(R.string.aboutus)
        // A version name of 1.2.0 shows as v1.2.0.
        tv_version.text = "v${Utils.getPackageVersionName(context)}"
        // Assigning flags replaces the paint's whole flag set, which is why anti-aliasing is
        // switched back on in the next line.
        tv_user_agreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_user_agreement.paint.isAntiAlias = true
        tv_user_agreement.setOnClickListener {
            JumpUrlUtils.jumpToUserAgreement(this)
        }
    }

    override fun initData() {

    }
    override fun onViewClick(v: View) {
    }

    override fun initLayout(): Int {
        return R.layout.activity_about
    }
}
