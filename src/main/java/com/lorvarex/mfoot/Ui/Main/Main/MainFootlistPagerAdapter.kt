/*
 * Feeds a ViewPager with one MainFootListFragment per FootTopTitleBean in datas. When each page is
 * built, it receives its bean under Constant.FLAG_1 and the shared type under Constant.FLAG_2.
 * Assigning datas calls notifyDataSetChanged, and POSITION_NONE makes the pager rebuild every page
 * rather than reuse old ones.
 */
package com.lorvarex.mfoot.Ui.Main.Main

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.lorvarex.mfoot.Base.Bean.FootTopTitleBean
import com.lorvarex.mfoot.Base.Cosntant.Constant

class MainFootlistPagerAdapter(fm: FragmentManager?):FragmentPagerAdapter(fm!!) {
    var type:Int=1

    var datas:List<FootTopTitleBean>?=null
        set(value){
            field=value
            notifyDataSetChanged()
        }
    override fun getItem(position: Int): Fragment {
        return MainFootListFragment()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment:MainFootListFragment = super.instantiateItem(container, position) as MainFootListFragment
        // A fragment whose state is already saved cannot take new arguments, so it keeps the ones
        // it had.
        if (!fragment.isStateSaved) {
            val bundle = Bundle()
            bundle.putParcelable(Constant.FLAG_1, datas?.get(position))
            bundle.putInt(Constant.FLAG_2,type)
            fragment.arguments = bundle
        }
        return fragment
    }

    override fun getCount(): Int {
        // datas must be assigned before the pager asks for a count; while it is null this throws.
        return datas!!.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return datas!!.get(position).title
    }

}
