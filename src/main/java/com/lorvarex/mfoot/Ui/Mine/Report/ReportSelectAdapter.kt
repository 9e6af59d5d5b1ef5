/*
 * Shows a list of strings in which at most one row, the one at clickPostion, is drawn in the theme
 * color with its check icon visible. Taps are forwarded to the listener with the row position. The
 * adapter never changes clickPostion itself, so the caller must set it and refresh to move the
 * highlight.
 */
package com.lorvarex.mfoot.Ui.Mine.Report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener

class ReportSelectAdapter(var context: Context, var datas: List<String>) :
    RecyclerView.Adapter<ReportSelectAdapter.viewHolder>() {
    /**
     * Declared lateinit, so setListener must be called before any row is tapped; otherwise the
     * click throws UninitializedPropertyAccessException.
     */
    lateinit var listtener: OnItemClickListener
    /**
     * The value -1 matches no position, so no row is highlighted until the caller assigns one.
     */
    var clickPostion = -1
    fun setListener(listtener: OnItemClickListener) {
        this.listtener = listtener
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var iv_select: ImageView = itemView.findViewById(R.id.iv_select)
        var container: ConstraintLayout = itemView.findViewById(R.id.container)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_reporttype_select, parent, false)
        return viewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        holder.tv_title.text = datas[position]
        if (clickPostion == position) {
            holder.tv_title.setTextColor(context.resources.getColor(R.color.tv_theme_color))
            holder.iv_select.visibility = View.VISIBLE
        } else {
            holder.tv_title.setTextColor(context.resources.getColor(R.color.tv_black))
            holder.iv_select.visibility = View.GONE
        }
        // A new listener is attached on every bind, and it passes the position captured at that
        // bind.
        holder.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listtener.itemClick(position)
            }
        })
    }

    /**
     * Replaces the list and rebinds every row. clickPostion is kept as it is, so it may now point
     * at a different entry or past the end of the new list.
     */
    fun refreshDatas(datas: List<String>) {
        this.datas = datas
        this.notifyDataSetChanged()
    }
}
