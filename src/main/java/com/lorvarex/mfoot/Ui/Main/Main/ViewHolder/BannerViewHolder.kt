/*
 * Finds the Banner in init, which satisfies lateinit, so the field is set before any caller can
 * read it.
 */
package com.lorvarex.mfoot.Ui.Main.Main.ViewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvarex.mfoot.R
import com.youth.banner.Banner

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var banner: Banner

            init {
                banner = itemView.findViewById(R.id.banner)
            }
}
