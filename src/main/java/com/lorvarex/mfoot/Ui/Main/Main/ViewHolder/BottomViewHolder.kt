/*
 * Holds only the inflated item view and caches no child views.
 */
package com.lorvarex.mfoot.Ui.Main.Main.ViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BottomViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
