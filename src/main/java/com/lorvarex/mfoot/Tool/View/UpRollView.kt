/*
 * Rotates a list of supplied views upward on a timer, using fixed in and out animations set at
 * construction, and reports taps with each view's index.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ViewFlipper
import com.lorvarex.mfoot.R

class UpRollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {
    private var content: Context? = null

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Flip delay in milliseconds, applied in init; setInterval replaces it and takes effect at
     * once.
     */
    private var Interval = 3000

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    fun setInterval(i: Int) {
        Interval = i;
        setFlipInterval(Interval);
    }

    fun setViews(views: List<View>?) {
        // A null or empty list returns early, leaving the current children and flipping state
        // untouched.
        if (views == null || views.size == 0) {
            return
        }
        removeAllViews()
        var i = 0
        val size: Int = views.size
        while (i < size) {
            // Each view's listener captures its own index, so a tap on the third view reports
            // position 2.
            val finalI: Int = i
            views[i].setOnClickListener {
                onItemClickListener?.onItemClick(finalI, views[finalI])
            }
            addView(views[i])
            i++
        }
        startFlipping()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    private fun init(context: Context) {
        content = context
        setFlipInterval(Interval);
        setInAnimation(context, R.anim.`in`);
        setOutAnimation(context, R.anim.out);

    }

    init {
        init(context)
    }
}
