/*
 * Shows the user's orders as three tab pages, one per status title, and keeps the selected tab's
 * title in bold. initData fills titledatas and then calls updateTab. updateTab hands the titles to
 * the pager adapter, links the tab strip to the pager and bolds the first tab. It then installs a
 * listener that moves the bold styling as the selection changes, setting the previously selected
 * title back to normal.
 */
package com.lorvarex.mfoot.Ui.Mine.MyOrder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.activity_myorder.*

class MyOrderActivity : BaseActivity() {
    // Tab titles in display order. initData fills the list once and passes it to the pager
    // adapter, so it must hold all three titles before updateTab runs.
    var titledatas: MutableList<String> = ArrayList()
    override fun initView() {
        setTootbarLeft(R.string.my_order)
        hideTitleView()
    }

    override fun initData() {
        titledatas.add(context.getString(R.string.order_will_measure))
        titledatas.add(context.getString(R.string.order_finish))
        titledatas.add(context.getString(R.string.order_cancle))
        // The titles are added before this call because updateTab gives this list to the adapter
        // it creates.
        updateTab()
    }


    private fun updateTab() {
        val adatper = OrderPagerAdatper(getSupportFragmentManager())
        adatper.setDatas(titledatas)
        viewpager.setAdapter(adatper)
        tab.setupWithViewPager(viewpager)
        tab.setTabMode(TabLayout.MODE_FIXED)
        var spannableString: SpannableString
        // setupWithViewPager builds the tabs from the pager's adapter, so tab 0 exists only if the
        // adapter reports at least one page; otherwise the !! below throws.
        val tableLayoutFirst = tab.getTabAt(0)
        var sourceString = java.lang.String.valueOf(tableLayoutFirst!!.getText())
        sourceString = sourceString.trim()


        // The first tab starts out selected, so it is shown in bold
        spannableString = SpannableString(sourceString)
        // The span covers the whole trimmed text. For example, " Pending " trims to "Pending", so
        // the span runs from 0 to 7.
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            sourceString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tab.getTabAt(0)!!.setText(spannableString)


        // With a limit of 3, the pager keeps the neighbouring pages loaded as the user moves
        // between the three tabs.
        viewpager.setOffscreenPageLimit(3)

        // Each callback rebuilds the title from its trimmed plain string, so the new style span
        // replaces any earlier span instead of being added on top of it.
        tab.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null && tab.getText() != null) {
                    var sourceString = java.lang.String.valueOf(tab.getText())
                    sourceString = sourceString.trim()
                    val spanttitledefaultString = SpannableString(sourceString)
                    spanttitledefaultString.setSpan(
                        StyleSpan(Typeface.NORMAL),
                        0,
                        sourceString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    tab.setText(spanttitledefaultString)
                }

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null && tab.getText() != null) {
                    var sourceString = java.lang.String.valueOf(tab.getText())
                    sourceString = sourceString.trim()
                    val spannableString = SpannableString(sourceString)
                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        sourceString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    tab.setText(spannableString)
                }
            }
        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_myorder
    }

    override fun onViewClick(v: View) {

    }
}
