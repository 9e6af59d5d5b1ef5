/*
 * Supplies one FootListFragment page per group, titled with the group's title.
 */
package com.lorvarex.mfoot.Ui.Main.FootList

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorvarex.mfoot.Base.Bean.FootTopTitleBean

class FootlistPagerAdapter (fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    private var datas: List<FootTopTitleBean>? = null

    fun setDatas(datas: List<FootTopTitleBean>?) {
        this.datas = datas
        notifyDataSetChanged()
    }

    /**
     * Read in getItem when a page is created, so it must be set before the adapter is attached.
     * FootListActivity sets it to 2.
     */
    var type=1
    override fun getItem(position: Int): Fragment {
        return FootListFragment.FootListFragmentnewInstance(type,datas?.get(position)!!)
    }

    override fun getCount(): Int {
        return datas?.size!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return datas!!.get(position).title
    }
}
