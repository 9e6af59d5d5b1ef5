/*
 * A ListView adapter for the measurement log. Each UserInfo.MeasureLog becomes an item_mine_record
 * row with a time, a type icon and a type title. A row tap and its tv_measurenow button both
 * report the row position to one shared OnItemClickListener. Views are recycled through a Holder
 * kept in the view tag, and refreshData swaps in a new list and redraws.
 */
package com.lorvarex.mfoot.Ui.Mine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener

class MineAdapter(context: Context, datas:List<UserInfo.MeasureLog>) : BaseAdapter() {
    var mContext:Context? = null
    var datas:List<UserInfo.MeasureLog> = arrayListOf()
    /**
     * While this is null, taps do nothing.
     */
    var listener: OnItemClickListener?= null

    init {
        this.mContext = context
        this.datas = datas
    }


    fun setListeners(listener: OnItemClickListener){
        this.listener = listener
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    /**
     * Ids are positions, so they change whenever refreshData reorders the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var mData = datas[position]
        var view = convertView
        var holder: Holder? = null
        // Only a new view is inflated and given a Holder. A recycled view reuses the Holder
        // already in its tag.
        if (view ==null){
            view = View.inflate(mContext, R.layout.item_mine_record,null)
            holder = Holder(view)
            view.tag = holder
        }else{
            holder = view.tag as Holder?
        }

        holder?.let {
            // The pay_time format string receives create_time, or "--" when create_time is empty.
            it.tv_time.text = String.format(mContext?.getString(R.string.pay_time)!!, if (HlUtils.isNoEmpty(mData.create_time)) mData.create_time else "--")
            if ("1" == mData.type) {//砖石
                it.imageView.background = mContext?.resources!!.getDrawable(R.mipmap.zuanshi)
            } else if ("0" ==mData.type) {//首次免费
                it.imageView.background = mContext?.resources!!.getDrawable(R.mipmap.ico_free)
            } else if (Constant.MEASURE_TYPE_SIMPLE.toString() ==mData.type) {//简易测量
                it.imageView.background = mContext?.resources!!.getDrawable(R.mipmap.ruler_simple)
            } else if (Constant.MEASURE_TYPE_EXCLUSIVE.toString() ==mData.type) {//专业测量
                it.imageView.background = mContext?.resources!!.getDrawable(R.mipmap.ruler_exclusive)
            } else {
                // Any type outside the four handled values throws while the row is drawn, so every
                // entry in datas must carry one of them.
                throw UnsupportedOperationException()
            }
            it.textView.text = if (HlUtils.isNoEmpty(mData.type_title)) mData.type_title else "--"
        }
        // Listeners are set again on each bind, so a recycled view reports its current position
        // rather than the one it was first built for.
        holder!!.tv_measurenow.setOnClickListener {
            listener?.itemClick(position)
        }
        view!!.setOnClickListener {
            listener?.itemClick(position)
        }
        return view!!
    }

    /**
     * Keeps the given list as it is and redraws every visible row.
     */
    fun refreshData(datas:List<UserInfo.MeasureLog>){
        this.datas = datas
        notifyDataSetChanged()
    }
    /**
     * Looks up the four child views once per inflated view, so binding skips findViewById.
     */
    class Holder(convertView: View){
        var tv_time: TextView = convertView.findViewById(R.id.tv_time)
        var tv_measurenow: TextView = convertView.findViewById(R.id.tv_measurenow)
        var imageView: ImageView = convertView.findViewById(R.id.imageView)
        var textView:TextView = convertView.findViewById(R.id.textView)
    }
}
