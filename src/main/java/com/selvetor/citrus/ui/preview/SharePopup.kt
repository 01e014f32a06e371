/*
 * Popup anchored to the share button that offers sharing the current image or all images; each
 * button runs its callback and then dismisses the popup. It can show a progress indicator on
 * request. When shown, it dims the window behind by changing its own window's layout parameters
 * after display.
 */
package com.selvetor.citrus.ui.preview

import android.content.Context.WINDOW_SERVICE
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.PopupWindow
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.PopupShareBinding

class SharePopup(
    private val parent: ViewGroup,
    onClickShareAll: () -> Unit,
    onClickShare: () -> Unit
) : PopupWindow(WRAP_CONTENT, WRAP_CONTENT) {

    private val sharePopupWidth = parent.resources.getDimensionPixelSize(R.dimen.preview_sharePopup_width)
    /**
     * Reads a float value through TypedValue from a resource declared under R.integer.
     */
    private val dimAmount = TypedValue().apply { parent.resources.getValue(R.integer.app_dimAmount, this, true) }.float

    private val binding: PopupShareBinding

    init {
        binding = PopupShareBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        with(binding) {
            btnShareAll.setOnClickListener {
                onClickShareAll()
                dismiss()
            }
            btnShare.setOnClickListener {
                onClickShare()
                dismiss()
            }
        }
        // Focusable so the popup takes key input such as back.
        isFocusable = true
        contentView = binding.root
    }

    fun setProgressVisibility(isVisible: Boolean) {
        binding.progress.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showAsDropDown(anchor: View) {
        // Offsets left by the popup width plus the anchor's end padding, relative to the anchor's
        // end edge.
        super.showAsDropDown(anchor, -sharePopupWidth - anchor.paddingEnd, 0, Gravity.END)

        // The window parameters exist only once the popup is showing, so this runs after super.
        // FLAG_DIM_BEHIND with dimAmount dims the content behind the popup.
        contentView?.rootView?.run {
            val wlp = layoutParams as WindowManager.LayoutParams
            wlp.flags = wlp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            wlp.dimAmount = dimAmount
            val wm = context.getSystemService(WINDOW_SERVICE) as WindowManager
            wm.updateViewLayout(this, wlp)
        }
    }

    fun updateCount(count: Int, total: Int) {
        with(binding.btnShareAll) {
            text =
                resources.getString(R.string.preview_share_all, count)
            // Share all is enabled only when count is above one.
            isEnabled = count > 1
        }
    }
}
