/*
 * Supplies the order pager with one MyOrderFragment per title in datas: the tab at position n
 * shows status n+1 and is labelled with its title. setDatas must be called before the pager asks
 * for the count or a title, because both read datas with !!.
 */
package com.lorvarex.mfoot.Ui.Mine.MyOrder

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OrderPagerAdatper(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    private var datas: List<String>? = null

    fun setDatas(datas: List<String>?) {
        this.datas = datas

        notifyDataSetChanged()


    }

    override fun getItem(position: Int): Fragment {

        return MyOrderFragment.newInstance(position+1)
    }

    override fun getCount(): Int {

        return datas!!.size
    }

    override fun getPageTitle(position: Int): CharSequence {

        return datas!![position]
    }
}
