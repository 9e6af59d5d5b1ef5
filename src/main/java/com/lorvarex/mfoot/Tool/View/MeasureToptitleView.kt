/*
 * Header for the measurement screens: a title area plus a horizontal RecyclerView of numbered
 * steps drawn by MeasureStepAdapter. The step list is built once during inflation from
 * BaseActivity's static isfree flag and session measure type, so later changes to either are not
 * reflected. Hosts then move the highlighted step with setPosition and change the texts with the
 * setters.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvarex.mfoot.Base.Bean.StepBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStepAdapter

import java.util.ArrayList

/**
 *
 *  测量标题页面
 */
class MeasureToptitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : FrameLayout(context, attrs, defStyleAttr!!) {


    /**
     * Invoked when tv_checkexample is tapped; while it is null the tap is ignored.
     */
    var listener: ClickListener? = null
    var adapter: MeasureStepAdapter? = null
    var datas: MutableList<StepBean>? = ArrayList()
    fun setListeners(listener: ClickListener) {
        this.listener = listener
    }

    interface ClickListener {
        fun click()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_measuretitle, this, true)
        initView()
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        findViewById<TextView>(R.id.tv_checkexample).setOnClickListener {
            if (listener != null) {
                listener!!.click()
            }
        }
        // Three steps are always added. For example, a paid exclusive session gets steps 1 to 5,
        // while a free exclusive session skips step 4 and numbers the exclusive step 4.
        datas!!.add(StepBean(1, "拍摄正面照"))
        datas!!.add(StepBean(2, "校正卡片"))
        datas!!.add(StepBean(3, "标注脚位"))
        if (!BaseActivity.isfree) {
            datas!!.add(StepBean(4, "拍摄侧面照"))
        }
        if (BaseActivity.sessionInfo.measureType == BaseActivity.MeasureType.exclusive) {
            // The exclusive step takes the number after the last step added.
            datas!!.add(StepBean(datas!!.size + 1, "选择脚型"))
        }
        updateStep()
    }

    /**
     * The adapter is given the datas list itself, and it becomes the adapter that setPosition
     * changes.
     */
    private fun updateStep() {
        adapter =
            MeasureStepAdapter(context, datas!!)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * Relies on the adapter that initView always creates during construction.
     */
    fun setPosition(posi: Int) {
        adapter!!.stepposition = posi
    }

    fun setTitle(str: String) {
        findViewById<TextView>(R.id.textView).text = str
    }
    fun setTitleText(str: String) {
        findViewById<TextView>(R.id.tv_title).text = str
    }
    fun setTitleTextContent(str: String) {
        findViewById<TextView>(R.id.tv_content).text = str
    }
    /**
     * Hides tv_content entirely rather than clearing its text, so it takes no space in the layout.
     */
    fun setTitleTextContentVisibleGone() {
        findViewById<TextView>(R.id.tv_content).visibility = View.GONE
    }
}
