/*
 * Shows three tabbed size-table pages, titled from the man, woman and child size strings, each
 * backed by one entry of a list fetched through SizeViewModel. initView sets the toolbar title and
 * assigns the lateinit view model, so it has to run before initData touches it. initData fills the
 * titles and registers a callback on the list that getAllNormalSize returns. When a non-null list
 * arrives it is stored, and updateTab builds the pager, links the tabs to it and bolds whichever
 * tab is selected.
 */
package com.lorvarex.mfoot.Ui.Mine.Size

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.callback.OnChangeCallbackList
import com.google.android.material.tabs.TabLayout
import com.lorvarex.mfoot.Base.Bean.SizeBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.activity_size.*

class SizeActivity : BaseActivity() {

    // Page titles in display order; each index matches the position of the SizeBean handed to the
    // page at that position.
    var titledatas : MutableList<String>  = arrayListOf()

    // Null until the first callback delivers data; the pager adapter reads it when it creates
    // pages.
    var _sizeBeanList:List<SizeBean>? = null

    /**
     * 初始化控件，参数等
     */
    override fun initView() {
        setTootbarLeft(R.string.size_table)
        viewModle = getViewModel(SizeViewModel::class.java)
        // The view model hands this context to its network observer, so it is set before any
        // request is made.
        viewModle?.context = context

    }

    override fun initLayout(): Int {
        return R.layout.activity_size
    }

    override fun onViewClick(v: View) {

    }
    /**
     * 加载数据
     */
    override fun initData() {
        titledatas.add(context.getString(R.string.man_size))
        titledatas.add(context.getString(R.string.woman_size))
        titledatas.add(context.getString(R.string.child_size))
        // A null list is ignored, so the tabs are only built once real data has arrived.
        viewModle?.getAllNormalSize()?.setCallback(object :OnChangeCallbackList<SizeBean>{
            override fun onChange(list: List<SizeBean>?) {
                list?.apply {
                    _sizeBeanList = list
                    updateTab()
                }
            }
        })
    }

    private fun updateTab() {
      // A new adapter is built on every update; setting datas calls notifyDataSetChanged.
      var adatper = SizePagerAdatper(supportFragmentManager)
        adatper.datas = titledatas
        viewpager.adapter = adatper
        // The tabs are created from getPageTitle, so the titles must already be on the adapter at
        // this point.
        tab.setupWithViewPager(viewpager)
        tab.tabMode = TabLayout.MODE_FIXED
        // Tab 0 is bolded by hand because the listener registered below only reacts to later
        // selection changes.
        var string = SpannableString(tab.getTabAt(0)!!.text.toString().trim())
        string.setSpan(StyleSpan(Typeface.BOLD), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tab!!.getTabAt(0)!!.text = string;
        // With three pages, a limit of 3 keeps every page alive instead of recreating it on swipe.
        viewpager.setOffscreenPageLimit(3);
        tab.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null && tab.text != null) {
                    // The text is rebuilt from a plain trimmed string, which drops any earlier
                    // span before bold is applied.
                    var string = SpannableString(tab.text.toString().trim())
                    string.setSpan(StyleSpan(Typeface.BOLD), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tab!!.text = string;
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null && tab.text != null) {
                    var string = SpannableString(tab.text.toString().trim())
                    string.setSpan(StyleSpan(Typeface.NORMAL), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tab!!.text = string;
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }

    // Inner so that page creation can read the activity's _sizeBeanList.
    inner class SizePagerAdatper(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        var datas: List<String>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItem(position: Int): Fragment {
            // Position i gets entry i of the fetched list; for example, position 1 (woman) gets
            // the second bean.
            var fragment = SizeFragment.newInstance(sizeBean = _sizeBeanList?.get(position))
            return fragment
        }

        override fun getCount(): Int {
            // The page count follows the titles, so three pages.
            return  datas!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return datas!![position]
        }

    }

    private fun updateUI(sizeBeanList: List<SizeBean>) {
    }

    lateinit var viewModle : SizeViewModel
}
