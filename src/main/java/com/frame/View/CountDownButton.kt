/*
 * A text view that counts down once start is called. It shows the whole seconds left, stays
 * disabled meanwhile, and gets its previous text back and is enabled again when the timer
 * finishes.
 */
package com.frame.View

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 获取验证码按钮：start 后倒计时，结束前不可点击
 */
class CountDownButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    private var timer: CountDownTimer? = null
    private var idleText: CharSequence = text

    /**
     * 倒计时 seconds 秒
     */
    fun start(seconds: Int) {
        // Cancels any running timer so that two timers never write the text at once.
        timer?.cancel()
        // Saves the current label so that onFinish can restore it.
        idleText = text
        isEnabled = false
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 59,001 ms left shows "60s" and 1 ms shows "1s".
                text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                text = idleText
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        // Stops the ticks so the timer no longer updates a detached view.
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
