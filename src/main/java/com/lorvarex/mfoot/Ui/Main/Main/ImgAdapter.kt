/*
 * Grid adapter that shows image URLs in round image views, sized from the screen width. With type
 * "main", cells are half-width and a tap is passed by position to the OnItemClickListener. With
 * any other type, cells are square thirds and a tap opens the image in a BigImgDialog. Each view
 * caches its Holder in its tag, so recycled views skip the view lookup.
 */
package com.lorvarex.mfoot.Ui.Main.Main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.frame.Util.DpUitl
import com.frame.View.RoundImageView
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.BigImgDialog
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener
import com.lorvarex.mfoot.Tool.Util.Comutil
import kotlin.math.roundToInt

class ImgAdapter @JvmOverloads constructor(context: Context, datas: List<String>,type:String="") : BaseAdapter() {
    var listeners:OnItemClickListener? = null
    var datas: List<String>
    /**
     * Screen width in pixels, read once in init and used to size every cell.
     */
    var width: Int = 0
    var mContext: Context? = null
    var type=type

    fun setListener(listeners: OnItemClickListener) {
        this.listeners = listeners
    }

    init {
        // 获取屏幕的宽度
        width = context.resources.displayMetrics.widthPixels
        // 替换上下文
        mContext = context
        // 添加集合
        this.datas = datas
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(i: Int): Any? {
        return datas.get(i)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * 获得单个Item
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view: View? = convertView
        // 获得当前的item
        val d = datas!![position]
        // 判断view是否为空
        val holder: Holder?
        if (view == null) {
            // 优化
            view = View.inflate(mContext, R.layout.item_grid_img, null)
            holder = Holder(view!!)
            // 设置tag
            view.tag = holder
        } else {
            holder = view.tag as Holder?
        }


        if (holder != null) {
            if (type!="main"){
                // Three columns share the width minus 30dp. For example, on a 1080px screen where
                // 30dp is 90px, (1080-90)/3 = 330px, and that value is set for both sides.
                val w = ((width - DpUitl.dip2px(mContext!!,30f)) / 3).roundToInt()
                holder!!.riv.getLayoutParams().width = w
                holder!!.riv.getLayoutParams().height = w //两个Item的宽和高一样
            }else{
                // Only the width is set here, so the height stays as the layout gives it.
                val w = ((width - DpUitl.dip2px(mContext!!,30f)) / 2).roundToInt()
                holder!!.riv.getLayoutParams().width = w
            }



            Comutil.GlideUtil(mContext!!, d, R.mipmap.ic_default, holder!!.riv)

            // The listener is replaced on each bind, so a recycled view reports its current
            // position and URL. If no listener is set, a tap on a main-type cell does nothing.
            holder!!.riv.setOnClickListener(View.OnClickListener {
                if (type!="main") {
                    showDialog(d)
                }else{
                    listeners?.itemClick(position)
                }
            })

        }

        // 返回view
        return view
    }

    private fun showDialog(p: String?) {
        val dialog = BigImgDialog(mContext!!)
        dialog.url = p ?: ""
        dialog.show()
    }

    class Holder(convertView: View) {
        var riv: RoundImageView

        init {
            riv = convertView.findViewById(R.id.riv)
        }
    }
}
