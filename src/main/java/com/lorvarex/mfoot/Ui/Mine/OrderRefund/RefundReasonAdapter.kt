/*
 * A RecyclerView adapter that shows each reason string as one row and highlights at most one row.
 * The highlighted row is the one whose index equals clickPostion. The owner sets that index and
 * calls refreshData, which rebinds every row so that exactly the matching row, or none, is styled
 * as selected. Taps on a row are passed to the listener with that row's position.
 */
package com.lorvarex.mfoot.Ui.Mine.OrderRefund

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener

class RefundReasonAdapter : RecyclerView.Adapter<RefundReasonAdapter.viewHolder> {

    var context: Context
    var datas: List<String>
    /**
     * Must be set through setListener before any row is tapped. The click lambda reads it at tap
     * time, and an unset lateinit throws there.
     */
    lateinit var listtener: OnItemClickListener
    /**
     * -1 means no row is selected, because no position matches it.
     */
    var clickPostion = -1

    fun setListener(listtener: OnItemClickListener) {
        this.listtener = listtener
    }

    constructor(context: Context, datas: List<String>) {
        this.context = context
        this.datas = datas
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_refundreason, parent, false)
        return viewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        holder.tv_content.setText(datas[position])
        // The lambda captures the position given at bind time. Each rebind replaces the listener
        // on that view.
        holder.tv_content.setOnClickListener(View.OnClickListener { listtener.itemClick(position) })

        /**
         * 根据选中的位置设置样式
         */
        if (clickPostion == position) {
            //选中状态
            holder.tv_content.setBackground(context.getResources().getDrawable(R.drawable.shape_lightblue_cir5))
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.tv_purple))
        } else {
            //非选中状态
            holder.tv_content.setBackground(context.getResources().getDrawable(R.drawable.shape_white_cir5))
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.tv_black))
        }
    }

    fun refreshData(datas: List<String>) {
        this.datas = datas
        // Rebinds all rows, not one item, so both the old and the new highlight are redrawn after
        // clickPostion changes.
        notifyDataSetChanged()
    }

    class viewHolder : RecyclerView.ViewHolder {
        var tv_content: TextView

        constructor(itemView: View) : super(itemView) {
            tv_content = itemView.findViewById(R.id.tv_content)
        }
    }
}
