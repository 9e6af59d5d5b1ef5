/*
 * Pager adapter that serves a fixed list of fragments along with a parallel list of tab titles.
 */
package com.lorvarex.mfoot.Ui.Login.Login

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyPagerAdapter(fm: FragmentManager?, list: List<Fragment>?, slist: List<String>?) :
    FragmentPagerAdapter(fm!!) {

    private var list = list
     private var slist =slist

    override fun getItem(position: Int): Fragment {
        return list!!.get(position)
    }

    /**
     * The count comes from the titles, so a fragment list shorter than the titles makes getItem
     * fail.
     */
    override fun getCount(): Int {
        return slist!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return slist!!.get(position)
    }

}
