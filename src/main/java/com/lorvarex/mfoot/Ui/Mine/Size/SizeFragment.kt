/*
 * One pager page that lists the size rows of a single SizeBean. newInstance keeps the bean in a
 * plain field instead of an arguments bundle. initData then builds a SizeViewAdapter, feeds it the
 * bean's sizeItems and attaches it to rv_size.
 */
package com.lorvarex.mfoot.Ui.Mine.Size

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorvarex.mfoot.Base.Bean.ReportFootSizeItemBean
import com.lorvarex.mfoot.Base.Bean.SizeBean
import com.lorvarex.mfoot.Base.Common.BaseFragment
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.fragment_size.*

class SizeFragment : BaseFragment(), BaseQuickAdapter.OnItemChildClickListener {

    companion object {
        fun newInstance(sizeBean: SizeBean?): SizeFragment{
            var fragment = SizeFragment()
            fragment.setArgument(sizeBean = sizeBean)
            return  fragment
        }
    }

    // Set through setArgument from newInstance and read only in initData.
    var _sizeBean: SizeBean? = null

    fun setArgument(sizeBean: SizeBean?) {
        _sizeBean = sizeBean
    }

    var _adapter : SizeViewAdapter? = null

    /**
     * 初始化控件，参数等
     */
    override fun initView() {
    }

    override fun initLayout(): Int {
       return R.layout.fragment_size
    }

    override fun onViewClick(v: View) {
        TODO("Not yet implemented")
    }

    /**
     * 加载数据
     */
    override fun initData() {
        // A fresh adapter is created on every initData, replacing any earlier one.
        _adapter = SizeViewAdapter()
        var sizeItems = _sizeBean?.sizeItems
        // A missing bean or null sizeItems falls back to an empty list.
        _adapter?.updateData((sizeItems as? MutableList<ReportFootSizeItemBean>) ?: mutableListOf())
        rv_size.adapter = _adapter
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        TODO("Not yet implemented")
    }
}
