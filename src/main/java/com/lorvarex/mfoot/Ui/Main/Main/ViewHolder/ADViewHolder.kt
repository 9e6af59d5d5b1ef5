/*
 * Caches the UpRollView from its item layout once, so binding code reads the field instead of
 * searching the view tree.
 */
package com.lorvarex.mfoot.Ui.Main.Main.ViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.UpRollView

class ADViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var ad: UpRollView = itemView.findViewById(R.id.ad)
}
