/*
 * Looks up the iv_back ImageView once, when the holder is built, so each bind reuses it.
 */
package com.lorvarex.mfoot.Ui.Main.Main.ViewHolder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lorvarex.mfoot.R

class ActivityViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var iv_back: ImageView = itemView.findViewById(R.id.iv_back)
}
