/*
 * Caches six child views of one item layout at construction: four TextViews plus one RecyclerView
 * and one LinearLayout. Binding code then reads these fields and never repeats findViewById.
 */
package com.lorvarex.mfoot.Ui.Main.Main.ViewHolder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvarex.mfoot.R

class SameViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tv_content: TextView = itemView.findViewById(R.id.tv_content)
    var tv_go: TextView = itemView.findViewById(R.id.tv_go)
    var rv: RecyclerView = itemView.findViewById(R.id.rv)
    var ll: LinearLayout = itemView.findViewById(R.id.ll)
    var tv_ensure: TextView = itemView.findViewById(R.id.tv_ensure)
    var tv_content1: TextView = itemView.findViewById(R.id.tv_content1)
}
