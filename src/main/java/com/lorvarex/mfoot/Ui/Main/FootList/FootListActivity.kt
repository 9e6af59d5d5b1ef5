/*
 * Shows a ranking screen. On start it requests ranking data through FootListViewModle, turns up to
 * four titled groups into tabs, and shows each group in its own FootListFragment page through
 * FootlistPagerAdapter. When no group has a title, the pager is never set up and the view ll is
 * shown instead. The measure button opens MeasureExclusiveActivity.
 */
package com.lorvarex.mfoot.Ui.Main.FootList

import android.view.View
import com.frame.Util.HlUtils
import com.google.android.material.tabs.TabLayout
import com.lorvarex.mfoot.Base.Bean.FootTopBean
import com.lorvarex.mfoot.Base.Bean.FootTopTitleBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive.MeasureExclusiveActivity
import kotlinx.android.synthetic.main.activity_footlist.*

class FootListActivity : BaseActivity() {
    var viewModle: FootListViewModle? = null
    override fun initLayout(): Int {
        return (R.layout.activity_footlist)
    }

    override fun onViewClick(v: View) {}
    override fun initView() {
        setTootbarLeft(R.string.my_hitlist)
        viewModle = getViewModel(FootListViewModle::class.java)
        // The observer built in getFootListBean takes this context when the request starts, so it
        // must be assigned before initData calls that method.
        viewModle?.context = context
        tv_measurenow.setOnClickListener { startAct(MeasureExclusiveActivity::class.java) }
    }

    override fun initData() {
        // Requests type 0. A null result is ignored, which leaves the layout as it was.
        viewModle?.getFootListBean(0)?.setCallback { bean -> if (bean != null) updateData(bean) }
    }

    private fun updateData(footTopBean: FootTopBean) {
        // Groups are added in a fixed order: boy_big, girl_big, boy_small, girl_small. A group
        // whose title is null is dropped, so the list holds zero to four tabs in that order.
        val list = ArrayList<FootTopTitleBean>()

        if (footTopBean.boy_big?.title != null) run {
            val bean = FootTopTitleBean()
            bean.title = footTopBean.boy_big?.title!!
            bean.toplistBean = footTopBean.boy_big?.list
            list?.add(bean)
        }

        if (footTopBean.girl_big?.title != null) run {
            val bean = FootTopTitleBean()
            bean.title = footTopBean.girl_big?.title!!
            bean.toplistBean = footTopBean.girl_big?.list
            list?.add(bean)
        }

        if (footTopBean.boy_small?.title != null) run {
            val bean = FootTopTitleBean()
            bean.title = footTopBean.boy_small?.title!!
            bean.toplistBean = footTopBean.boy_small?.list
            list?.add(bean)
        }

        if (footTopBean.girl_small?.title != null) run {
            val bean = FootTopTitleBean()
            bean.title = footTopBean.girl_small?.title!!
            bean.toplistBean = footTopBean.girl_small?.list
            list?.add(bean)
        }

        if (HlUtils.isEmpty(list)) {
            ll.visibility = View.VISIBLE
        } else {
            ll.visibility = View.GONE

            updateTab(list)
        }
    }

    private fun updateTab(topdatas: List<FootTopTitleBean>) {
        val pagerAdapter = FootlistPagerAdapter(supportFragmentManager)
        pagerAdapter.setDatas(topdatas)
        // Type 2 sends each page down the branch of FootListFragment.updateUI that lists every
        // entry from index 3 on.
        pagerAdapter.type = 2
        viewpager.adapter = (pagerAdapter)
        // There are at most four tabs, so a limit of 4 keeps every page alive once it has been
        // created.
        viewpager.offscreenPageLimit = (4)
        tab.setupWithViewPager(viewpager)
        tab.tabMode = TabLayout.MODE_SCROLLABLE
    }

}
