/*
 * Shows a popup with two buttons and a countdown to an absolute deadline. Each button runs its
 * callback and then dismisses the popup. The timer starts as soon as the popup is constructed, not
 * when it is shown, and dismisses the popup when it runs out. Any dismissal cancels the timer
 * through the dismiss listener. showAsDropDown places the popup and then adds a dim behind its
 * window.
 */
package com.selvetor.citrus.ui.gallery

import android.content.Context
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.PopupFreeEnhancementsLimitBinding
import java.text.DecimalFormat

class LimitPopup(
    private val parent: ViewGroup,
    private val time: Long?,
    onClickSkipWithVideo: () -> Unit,
    onClickSubscribe: () -> Unit,
) : PopupWindow(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
) {

    /**
     * The resource is read into a TypedValue and taken as a float, and showAsDropDown later uses
     * it as the dim amount.
     */
    private val dimAmount = TypedValue().apply {
        parent.resources.getValue(R.integer.app_dimAmount, this, true)
    }.float

    /**
     * Inflated against parent for layout params but not attached; the second init block hands the
     * root to the PopupWindow as its contentView.
     */
    private val binding = PopupFreeEnhancementsLimitBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).apply {
        // The callback runs before dismiss, and dismiss also cancels the countdown through the
        // dismiss listener.
        btnSkip.setOnClickListener {
            onClickSkipWithVideo()
            dismiss()
        }
        btnSubscribe.setOnClickListener {
            onClickSubscribe()
            dismiss()
        }
    }

    init {
        // time is an absolute deadline in epoch millis, so the remaining time is the deadline
        // minus now. A null deadline gives 0, and a passed deadline gives a negative value; in
        // both cases the timer finishes at once and the popup is dismissed. Dismissing the popup
        // cancels the timer.
        val time = time?.let { it - System.currentTimeMillis() } ?: 0L
        val timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The "00" pattern pads each field to two digits.
                val formatter = DecimalFormat("00")
                // Example: 3,723,500 ms gives hours 1, minutes 2, seconds 3, shown as 01, 02, 03;
                // hours wrap at 24, so 25 hours shows as 01.
                val hours = (millisUntilFinished / (1000 * 60 * 60) % 24)
                val minutes = (millisUntilFinished / (1000 * 60) % 60)
                val seconds = (millisUntilFinished / 1000 % 60)
                // The format resource receives the three padded strings as hours, minutes and
                // seconds in that order.
                binding.timer.text = String.format(
                    parent.context.getString(R.string.free_enhancements_timer_format),
                    formatter.format(hours),
                    formatter.format(minutes),
                    formatter.format(seconds)
                )
            }

            override fun onFinish() {
                dismiss()
            }
        }.start()
        // Stops later ticks from writing to the binding once the popup is closed by any path.
        setOnDismissListener { timer.cancel() }
    }

    /**
     * Runs after the timer block and after binding is initialised, because Kotlin runs property
     * initialisers and init blocks in textual order.
     */
    init {
        isFocusable = true
        contentView = binding.root
        isOutsideTouchable = false
        isTouchable = true
    }

    override fun showAsDropDown(anchor: View) {
        // The 300 y offset is in pixels, and the popup is centred relative to the anchor.
        super.showAsDropDown(anchor, 0, 300, Gravity.CENTER)
        // Dim the window behind the popup
        contentView?.rootView?.let { rootView ->
            val layoutParams = rootView.layoutParams as WindowManager.LayoutParams
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            layoutParams.dimAmount = dimAmount
            val windowManager = rootView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.updateViewLayout(rootView, layoutParams)
        }
    }
}
