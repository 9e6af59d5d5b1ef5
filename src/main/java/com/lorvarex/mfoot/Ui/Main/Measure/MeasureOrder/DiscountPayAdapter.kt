/*
 * Binds a list of DiscountPayBean entries to rows that each show a formatted price, and marks a
 * single row as selected. The row whose index equals clickPosition gets red name and price text
 * and a visible check image; every other row is drawn in black with the image hidden. A tap on a
 * row only reports its position to listener, so that lateinit field must be assigned before any
 * row is tapped. In this package the dialog handles the tap by setting clickPosition and calling
 * refreshData, and that rebinds every row so the highlight moves.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureOrder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvarex.mfoot.Base.Bean.DiscountPayBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener

import java.text.DecimalFormat

class DiscountPayAdapter(context: Context, datas: List<DiscountPayBean>) : RecyclerView.Adapter<DiscountPayAdapter.viewHodler>() {
    var datas: List<DiscountPayBean> = datas
    lateinit var listener: OnItemClickListener
    /**
     * A value of -1 matches no row index, so no row is highlighted until one is tapped.
     */
    var clickPosition = -1
    var context: Context = context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHodler {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_paydiscount, parent, false)
        return viewHodler(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: viewHodler, position: Int) {
        // The price string is parsed to a Double and formatted with two decimals and grouping, so
        // "1234.5" becomes "1,234.50" before it goes into the RMB template; the symbols follow the
        // default locale, and a non-numeric price throws NumberFormatException.
        holder.tv_price.text = String.format(context.getString(R.string.RMB),DecimalFormat("#,##0.00").format(datas[position]?.price!!.toDouble()))
        if (clickPosition == position) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.tv_red))
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.tv_red))
           holder.iv_select.visibility=View.VISIBLE
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.tv_black))
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.tv_black))
            holder.iv_select.visibility=View.INVISIBLE
        }
        // The lambda captures the position at bind time, which stays correct here because
        // refreshData rebinds every row.
        holder.ll.setOnClickListener {
            listener.itemClick(position)
        }

    }

    /**
     * Replaces the whole list and rebinds all rows rather than only the changed ones.
     */
    fun refreshData(datas: List<DiscountPayBean>) {
        this.datas = datas
        notifyDataSetChanged()
    }

    class viewHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_price: TextView
        var tv_name: TextView
        var iv_select: ImageView
        var ll:LinearLayout
        init {
            tv_price = itemView.findViewById(R.id.tv_price)
            tv_name = itemView.findViewById(R.id.tv_name)
            iv_select=itemView.findViewById(R.id.iv_select)
            ll=itemView.findViewById(R.id.ll)
        }

    }
}
