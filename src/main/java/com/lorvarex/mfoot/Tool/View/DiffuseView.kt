package com.lorvarex.mfoot.Tool.View

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 扩散波纹：start 后一圈圈向外扩散并淡出
 */
class DiffuseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Draws a single circle in a fixed blue whose alpha is set on every frame.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(30, 120, 230) }
    private var fraction = 0f
    /**
     * Goes from 0 to 1 over 1.5 s and repeats endlessly until it is cancelled.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            // Stores the progress, and invalidate triggers onDraw with it.
            fraction = it.animatedValue as Float
            invalidate()
        }
    }

    fun start() {
        animator.start()
    }

    override fun onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a detached view.
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val maxRadius = minOf(width, height) / 2f
        // Fades as the circle grows: at fraction 0.25 the alpha is 191, and at 1 it is 0.
        paint.alpha = ((1 - fraction) * 255).toInt()
        // The radius grows from 0 to half the shorter side, centred in the view.
        canvas.drawCircle(width / 2f, height / 2f, maxRadius * fraction, paint)
    }
}
