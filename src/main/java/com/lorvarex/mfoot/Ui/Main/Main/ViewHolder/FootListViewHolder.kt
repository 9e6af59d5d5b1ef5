/*
 * Caches a TabLayout, a ViewPager and the tv_go TextView from one item layout. All three lookups
 * run once in the constructor, so binding reuses the same references.
 */
package com.lorvarex.mfoot.Ui.Main.Main.ViewHolder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.lorvarex.mfoot.R

class FootListViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tab: TabLayout = itemView.findViewById(R.id.tab)
    var viewpager: ViewPager = itemView.findViewById(R.id.viewpager)
    var tv_go: TextView = itemView.findViewById(R.id.tv_go)
}
