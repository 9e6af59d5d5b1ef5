/*
 * A dialog for one foot report entry, showing an image, a title, content text and an optional
 * block of three shoe sizes. Callers create it and then call the setters, which look up views in
 * dlg_footreport. An empty title or content shows 无. The window uses Gravity.CENTER and can be
 * dismissed with back or by touching outside. initView registers iv_cancle, and onViewClick closes
 * the dialog when that view is tapped.
 */
package com.lorvarex.mfoot.Ui.Main.Report

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.frame.Dialog.BaseDialog
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentSizeListBean
import com.lorvarex.mfoot.R

class FootReportDialog(context: Context) : BaseDialog(context) {
    override fun initLayoutId(): Int {
        return R.layout.dlg_footreport
    }


    override fun onViewClick(v: View?) {
        if (v!!.id == R.id.iv_cancle) {
            dismiss()
        }
    }

    override fun initView() {
        setOnClickListener(R.id.iv_cancle)
    }

    override fun initWindow() {
        windowDeploy(-1, -2, Gravity.CENTER)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun setImgview(img: Int) {
        // img is a drawable resource id, resolved through the dialog's context.
        findViewById<ImageView>(R.id.iv).setImageDrawable(getContext().getResources().getDrawable(img))
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).setText(if (!HlUtils.isNoEmpty(title)) "无" else title)

    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.tv_content).setText(if (!HlUtils.isNoEmpty(content)) "无" else content)

    }

    /**
     * The size block and its heading are shown or hidden together, and GONE removes them from the
     * layout.
     */
    fun setFootSizeVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.container).setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.tv_sizetitle).visibility = if (visible) View.VISIBLE else View.GONE

    }

    /**
     * Sizes are read by position: index 0 fills tv_name_chinasize, 1 fills tv_name_ussize and 2
     * fills tv_name_uasize. A blank size shows 0, and an empty list leaves the views unchanged.
     */
    fun setCNcode(fitdatas: List<ReportBrandCommentSizeListBean>) {
        if (HlUtils.isNoEmpty(fitdatas)){
            fitdatas.get(0)?.let { findViewById<TextView>(R.id.tv_name_chinasize).setText(if (HlUtils.isNoEmpty(fitdatas.get(0).size)) fitdatas.get(0).size else "0") }
            fitdatas.get(1)?.let { findViewById<TextView>(R.id.tv_name_ussize).setText(if (HlUtils.isNoEmpty(fitdatas.get(1).size)) fitdatas.get(1).size else "0") }
            fitdatas.get(2)?.let { findViewById<TextView>(R.id.tv_name_uasize).setText(if (HlUtils.isNoEmpty(fitdatas.get(2).size)) fitdatas.get(2).size else "0") }
        }
    }

    override fun initData() {
    }
}
