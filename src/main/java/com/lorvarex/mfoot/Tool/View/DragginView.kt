/*
 * A floating panel that the user can drag around the screen and that can bounce to the nearer side
 * edge when released after a drag. All touch handling happens in onInterceptTouchEvent.
 * ACTION_DOWN records the start point, ACTION_MOVE re-lays the view out by the finger's delta
 * clamped to the screen, and ACTION_UP tells a tap from a drag with a 10-pixel threshold. Taps
 * reach the child views, whose click handlers forward to the ClickListener, while drags are
 * intercepted. Two styled attributes decide whether the edge snap happens and whether the snap
 * leaves half the view off-screen.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvarex.mfoot.R
import kotlin.math.abs

class DragginView : LinearLayout {
    lateinit var iv_custom: ImageView
    lateinit var tv_custom: TextView
    lateinit var iv_problem: ImageView
    lateinit var tv_problem: TextView

    var drawable: GradientDrawable = GradientDrawable()
    private var lastX = 0
    private var lastY = 0
    var isMove = false
    var screenWidth = 0
    var screenHeight = 0
    var Isoval = false
    var Inscreen = false
    /**
     * Bounds from the latest ACTION_MOVE; ACTION_UP reuses tops and bottoms so the snap keeps the
     * vertical position reached by the last move.
     */
    var lefts: Int = 0
    var tops: Int = 0
    var rights: Int = 0
    var bottoms: Int = 0
    /**
     * Raw position at ACTION_DOWN, compared on ACTION_UP with the last recorded position to tell a
     * tap from a drag.
     */
    private var beginX = 0
    private var beginY = 0
    var enX = 0
    var startX = 0

    /**
     * Being lateinit, this must be assigned before any child is clicked.
     */
    lateinit var listener: ClickListener

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int? = 0) : super(
        context,
        attrs,
        defStyleAttr!!
    ) {
        initView(LayoutInflater.from(context).inflate(R.layout.layout_dragging, this, true))
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Screen size in pixels, read once at construction and used both for clamping and as the
        // right edge when snapping.
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        val array = context.theme
            .obtainStyledAttributes(attrs, R.styleable.DraggingView, defStyleAttr!!, 0)
        // Index 1 of the DraggingView styleable enables edge snapping, and index 0 makes the snap
        // leave half the view outside the screen.
        Isoval = array.getBoolean(1, false)
        Inscreen = array.getBoolean(0, false)
        array.recycle()
    }

    private fun initView(view: View?) {
        if (view != null) {
            iv_custom = view.findViewById(R.id.iv_custom)
            tv_custom = view.findViewById(R.id.tv_custom)
            iv_problem = view.findViewById(R.id.iv_problem)
            tv_problem = view.findViewById(R.id.tv_problem)
            // The icon and the text of each pair fire the same callback.
            iv_custom.setOnClickListener { listener?.CustomerClick() }
            tv_custom.setOnClickListener { listener?.CustomerClick() }
            iv_problem.setOnClickListener { listener?.ProblemClick() }
            tv_problem.setOnClickListener { listener?.ProblemClick() }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                isMove = false
                lastX = ev.rawX.toInt()
                lastY = ev.rawY.toInt()
                beginX = lastX
                beginY = lastY
            }

            MotionEvent.ACTION_UP -> {
                // A gesture counts as a tap when it moved under 10 px on both axes, e.g. down at
                // (100,200) and last move at (105,208) is a tap.
                if (abs(lastX - beginX) < 10 && abs(lastY - beginY) < 10) {
                    isMove = false
                } else {
                    isMove = true
                }
                if (Isoval && isMove) {
                    // The side is chosen from the finger's last raw X, not the view's centre: with
                    // screenWidth 1080, lastX 500 snaps left.
                    if (lastX <= screenWidth / 2) {
                        if (Inscreen) {
                            this.animate()
                                .setInterpolator(BounceInterpolator())
                                .setDuration(500)
                                .x((-width / 2).toFloat())
                                .start()
                            // The animation moves the x property while layout sets the bounds;
                            // with width 200 this gives bounds -100..100.
                            layout(-width / 2, tops, width / 2, bottoms)
                        } else {
                            this.animate()
                                .setInterpolator(BounceInterpolator())
                                .setDuration(500)
                                .x(0f)
                                .start()
                            layout(
                                0,
                                tops,
                                0 + width,
                                bottoms
                            )
                        }
                    } else {
                        if (Inscreen) {
                            this.animate()
                                .setInterpolator(BounceInterpolator())
                                .setDuration(500)
                                .x(screenWidth - width.toFloat() / 2)
                                .start()
                            layout(
                                screenWidth - width / 2,
                                tops,
                                screenWidth + width / 2,
                                bottoms
                            )

                        } else {
                            this.animate()
                                .setInterpolator(BounceInterpolator())
                                .setDuration(500)
                                .x(screenWidth - width.toFloat())
                                .start()
                            layout(
                                screenWidth - width,
                                tops,
                                screenWidth,
                                bottoms
                            )

                        }
                    }
                }
                // Returning true for a drag takes the gesture from the children so no click fires;
                // a tap defers to super so child click listeners run.
                if (abs(lastX - beginX) < 10 && abs(lastY - beginY) < 10) {
                    return super.onInterceptTouchEvent(ev)
                } else {
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                isMove = true
                // The delta is measured from the previous event, not from the start, so each move
                // applies only the new movement.
                val dx = ev.rawX.toInt() - lastX
                val dy = ev.rawY.toInt() - lastY

                lefts = this.left + dx
                tops = this.top + dy
                rights = this.right + dx
                bottoms = this.bottom + dy

                /******* 左右超出屏幕  */
                if (lefts < 0) {
                    // Clamping moves the opposite edge too so the width is kept: left -30 with
                    // width 200 becomes 0..200.
                    lefts = 0
                    rights = 0 + width
                }
                if (rights > screenWidth) {
                    rights = screenWidth
                    lefts = rights - width
                }
                /******* 顶部和底部超出屏幕  */
                if (tops < 0) {
                    tops = 0
                    bottoms = 0 + height
                }
                if (bottoms > screenHeight) {
                    bottoms = screenHeight
                    tops = bottoms - height
                }

                this.layout(lefts, tops, rights, bottoms)
                // Updated after the layout so the next delta is relative to this event.
                lastX = ev.rawX.toInt()
                lastY = ev.rawY.toInt()
            }
        }
        // For DOWN and MOVE the super result is returned, so the view moves itself during a drag
        // while the children still receive the events.
        return super.onInterceptTouchEvent(ev)
    }

    interface ClickListener {
        fun CustomerClick()
        fun ProblemClick()
    }
}
