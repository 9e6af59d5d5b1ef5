/*
 * Clips the normal image drawing to a circle centred in the view. Its diameter is the shorter
 * side, so a 200x100 view shows a 100px circle.
 */
package com.frame.View

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆形ImageView：按宽高较小的一边裁成圆
 */
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        // Clears the previous circle so that shapes don't pile up across draws or size changes.
        clip.reset()
        clip.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        // Saving before clipping and restoring afterwards keeps the clip from affecting anything
        // drawn later on this canvas.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
