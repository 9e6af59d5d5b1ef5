/*
 * Shows the image at url full screen and closes when the ll container is tapped. url is read only
 * in initData, so it must be set before that runs.
 */
package com.lorvarex.mfoot.Tool.Dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import kotlinx.android.synthetic.main.dlg_bigimg.*

class BigImgDialog(context: Context) : BaseDialog(context) {
    var url: String = ""

    override fun initView() {
        ll.setOnClickListener {
            dismiss()
        }
    }

    override fun initWindow() {
        windowDeploy(
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            Gravity.CENTER
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun initData() {
        // Loads url into iv through Comutil.GlideUtil, also passing R.mipmap.ic_default; context
        // is asserted non-null here.
        Comutil.GlideUtil(context!!, url, R.mipmap.ic_default, iv)
    }

    override fun onViewClick(v: View?) {

    }

    override fun initLayoutId() = R.layout.dlg_bigimg

}
