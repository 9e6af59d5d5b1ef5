/*
 * RecyclerView adapter that lays out the measuring steps as equal-width cells across the screen,
 * showing each step's text and number. Progress comes from stepposition. Cells up to that index
 * are fully selected, the next cell has only its left connector selected, and later cells are left
 * unselected.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.frame.Util.DpUitl
import com.lorvarex.mfoot.Base.Bean.StepBean
import com.lorvarex.mfoot.R

class MeasureStepAdapter(context:Context, datas: List<StepBean>) : RecyclerView.Adapter<MeasureStepAdapter.viewHolder>() {
    var datas=datas
    var context = context
    /**
     * Changing this value does not rebind rows on its own; the caller must notify the adapter so
     * bound cells refresh.
     */
    var stepposition=0
    /**
     * The screen width in pixels is read once, at construction, and later split among the cells.
     */
    var width = context.resources.displayMetrics.widthPixels ?: 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val from = LayoutInflater.from(context)
        val inflate = from.inflate(R.layout.item_step, parent,false)
        return viewHolder(inflate)
    }

    override fun getItemCount(): Int {
       return datas.size
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        // Example: with a width of 1080, dip2px returning 96 and 4 steps, each cell is (1080-96)/4
        // = 246 px. Binding only happens when datas has items, so the division never gets zero.
        holder.container.layoutParams.width = ((width-DpUitl.dip2px(context, 32f))/datas.size).toInt()
        holder.tv_content?.text = datas.get(position).content
        holder.tv_posi?.text = datas.get(position).pos.toString()
        // Example: with stepposition = 1 and 4 steps, cells 0 and 1 are fully selected, cell 2 has
        // only its left connector selected, and cell 3 is cleared.
        if (position <= stepposition){
            holder.iv_step.isSelected =true
            holder.viewright.isSelected =true
            holder.viewleft.isSelected =true
            holder.iv_step.isSelected =true
            holder.tv_content.isSelected =true
        }else if(position <= stepposition + 1 && (stepposition != datas.size)){
            holder.iv_step.isSelected =false
            holder.viewright.isSelected =false
            holder.viewleft.isSelected =true
            holder.iv_step.isSelected =false
            holder.tv_content.isSelected =false
        }else{
            holder.iv_step.isSelected =false
            holder.viewright.isSelected =false
            holder.viewleft.isSelected =false
            holder.iv_step.isSelected =false
            holder.tv_content.isSelected =false
        }
    }

    /**
     * The holder caches the views of item_step once; each of these ids must exist in that layout,
     * or creating the holder fails.
     */
    class viewHolder(itemview: View) : RecyclerView.ViewHolder(itemview){
        var viewleft :View =itemview.findViewById(R.id.view1)
        var viewright :View =itemview.findViewById(R.id.view2)
        var tv_content :TextView=itemview.findViewById(R.id.tv_content)
        var tv_posi :TextView=itemview.findViewById(R.id.tv_posi)
        var iv_step :ImageView=itemview.findViewById(R.id.iv_step)
        var container :ConstraintLayout=itemview.findViewById(R.id.container)
    }

}
