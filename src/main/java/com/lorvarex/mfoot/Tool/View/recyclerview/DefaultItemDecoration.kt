/*
 * Spaces items in a three-column grid, giving each a bottom gap and splitting horizontal padding
 * so the columns stay equal in width.
 */
package com.lorvarex.mfoot.Tool.View.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.frame.Util.DpUitl

class DefaultItemDecoration : RecyclerView.ItemDecoration {
    var context: Context?;

    constructor(context: Context) {
        this.context = context
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = DpUitl.dip2px(context!!, 8f).toInt()
        // Each column gets 7.5dp of side padding in total (0+7.5, 2.5+2.5, 7.5+0), and adjacent
        // columns end up 10dp apart; a position of -1 matches no branch and gets only the bottom
        // gap.
        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            outRect.left = 0
            outRect.right = DpUitl.dip2px(context!!, 7.5f).toInt()
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
            outRect.left = DpUitl.dip2px(context!!, 2.5f).toInt()
            outRect.right = DpUitl.dip2px(context!!, 2.5f).toInt()
        } else if (parent.getChildAdapterPosition(view) % 3 == 2) {
            outRect.left = DpUitl.dip2px(context!!, 7.5f).toInt()
            outRect.right = 0
        }
    }
}
