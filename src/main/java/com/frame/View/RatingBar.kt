/*
 * Draws five circles as rating stars and fills the first star ones. setStar clamps the value to
 * 0–5 and redraws. A touch (down, move or up) maps its x position to a whole star count from 1 to
 * 5, and the listener is called only when the count changes.
 */
package com.frame.View

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 星级评分：5颗星，点击或滑动选择星数
 */
class RatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    interface OnRatingChangeListener {
        fun onRatingChange(ratingCount: Float)
    }

    private val starCount = 5
    private var star = 0f
    private var listener: OnRatingChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isClickable = true
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        this.listener = listener
    }

    fun setStar(star: Float) {
        // Fractions are kept, e.g. 2.5; -1 becomes 0 and 7 becomes 5.
        this.star = star.coerceIn(0f, starCount.toFloat())
        invalidate()
    }

    fun getStar(): Float = star

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 24dp per star. At density 2 that is 48px high and 240px wide, unless the specs
        // force another size.
        val size = (24 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size * starCount, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A zero width would divide by zero below. Returning false while not clickable lets the
        // parent handle the touch.
        if (!isClickable || width == 0) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE
            || event.action == MotionEvent.ACTION_UP) {
            // Rounds up: on a 250px view, x=120 gives 120/250*5=2.4, which becomes 3 stars. x at 0
            // or below gives 1, and x past the width gives 5.
            val touched = Math.ceil((event.x / width * starCount).toDouble()).toFloat().coerceIn(1f, starCount.toFloat())
            // Reports only changes, so dragging within one star notifies once.
            if (touched != star) {
                setStar(touched)
                listener?.onRatingChange(star)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width / starCount.toFloat()
        // The radius is 80% of half the smaller of the cell width and the height, so circles never
        // touch.
        val radius = minOf(cell, height.toFloat()) / 2f * 0.8f
        for (i in 0 until starCount) {
            // Star i is filled while i < star, so a rating of 2.5 fills three circles.
            paint.color = if (i < star) Color.rgb(255, 170, 0) else Color.LTGRAY
            canvas.drawCircle(cell * i + cell / 2f, height / 2f, radius, paint)
        }
    }
}
