/*
 * Bottom-sheet date picker that picks one day for either the start or the end of a range. initView
 * reads today's date and sets the selectable span on calendarView, plus a disabled span chosen by
 * type. It then installs the listeners: a picked day is formatted, sent to startTime or endTime on
 * the optional listener, and the dialog dismisses. The String fields are read only in initView, so
 * they must be set before it runs.
 */
package com.lorvarex.mfoot.Tool.Dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.dlg_timeselect.*
import java.util.Calendar

class TimeDialog(context: Context) : BaseDialog(context) {
    var listeners: EnsureListener? = null
    var type: String? = null//start为开始时间 必传
    var eDateTime: String? = null//结束时间
    var sDateTime: String? = null//开始时间
    var initdate: String? = null//初始化的时间
    var titledate: String? = null

    fun setListener(listeners: EnsureListener) {
        this.listeners = listeners
    }

    override fun initView() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR) //获取当前年份
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month used in the dotted
        // date strings.
        val month = c.get(Calendar.MONTH) + 1//获取当前月份
        val day = c.get(Calendar.DAY_OF_MONTH)//获取当前月份的日期号码
        tv_time.text = titledate
        img_left.setOnClickListener {
            calendarView.lastMonth()
        }
        img_right.setOnClickListener {
            calendarView.nextMonth()
        }
        calendarView.setStartEndDate("2020.1", "${year}.${month}.${day}")
        // For a start pick, the disabled bounds run from a fixed early date to eDateTime.
        // Otherwise they run from sDateTime to today, so each end of the range is limited by the
        // other's current value.
        if (type == "start") {
            calendarView.setDisableStartEndDate(
                "2020.1.1",
                eDateTime
            )
        } else {
            calendarView.setDisableStartEndDate(
                sDateTime,
                "${year}.${month}.${day}"
            )
        }

        calendarView.setInitDate(initdate) //设置起始时间

        calendarView.setSingleDate(initdate) //设置初始化时间

        calendarView.init()
        calendarView.setOnPagerChangeListener { solar ->
            tv_time.text = "${solar?.get(0)}.${solar?.get(1)}"
        }
        //单选
        calendarView.setOnSingleChooseListener { view, bean ->
            val solar = bean.solar
            if (type == "start") {
                // solar holds year, month and day at indexes 0 to 2, so a pick becomes a
                // dash-separated y-m-d string, unlike the dotted strings given to calendarView.
                val startTime = "${solar?.get(0)}-${solar?.get(1)}-${solar?.get(2)}"
                listeners?.startTime(startTime)
            } else {
                val endTime = "${solar?.get(0)}-${solar?.get(1)}-${solar?.get(2)}"
                listeners?.endTime(endTime)
            }
            dismiss()
        }
    }

    override fun onViewClick(v: View?) {
    }

    override fun initData() {
    }

    override fun initLayoutId() = R.layout.dlg_timeselect

    override fun initWindow() {
        windowDeploy(
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.BOTTOM
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    interface EnsureListener {
        /**
         * 开始时间
         */
        fun startTime(starttime: String)

        /**
         * 结束时间
         */
        fun endTime(endtime: String)
    }
}
