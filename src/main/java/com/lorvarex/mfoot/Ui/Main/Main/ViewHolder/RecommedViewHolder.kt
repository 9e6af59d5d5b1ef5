/*
 * Looks up one GridView once at construction, so each bind reuses the reference.
 */
package com.lorvarex.mfoot.Ui.Main.Main.ViewHolder

import android.view.View
import android.widget.GridView

import androidx.recyclerview.widget.RecyclerView

import com.lorvarex.mfoot.R

class RecommedViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var gv: GridView = itemView.findViewById(R.id.gv)
}
