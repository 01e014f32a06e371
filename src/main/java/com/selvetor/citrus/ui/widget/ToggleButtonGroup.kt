/*
 * Keeps a row of numbered toggle buttons and reports the position of a tapped button through
 * listener. setItemCount grows or shrinks the row, setSelectedIndex marks one button selected, and
 * setRestrictions shows a lock icon on locked positions.
 */
package com.selvetor.citrus.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.view.children

import com.selvetor.citrus.R

import toggle.ToggleListener

class ToggleButtonGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var listener: ToggleListener? = null

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        (child as? Button)?.also {
            it.id = View.generateViewId()
            super.addView(child, index, params)
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        child?.setOnClickListener {
            // The index is looked up at click time, so it stays correct after earlier buttons are
            // removed.
            listener?.onToggled(indexOfChild(child))
        }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        child?.setOnClickListener(null)
    }

    fun setItemCount(count: Int) {
        // For example, 5 children and count 3 give delta 2, which removes the last two. Count 7
        // gives -2, which adds buttons labelled 6 and 7.
        val delta = childCount - count
        if (delta > 0) {
            removeViews(childCount - delta, delta)
        }
        if (delta < 0) {
            val start = childCount
            repeat(-delta) {
                val label = (start + it + 1).toString()
                val inflater = LayoutInflater.from(
                    ContextThemeWrapper(context, context.theme)
                )
                (inflater.inflate(
                    R.layout.view_toggle_group_button, this, false
                ) as? Button)?.apply {
                    text = label
                }?.let { button -> addView(button) }
            }
        }
    }

    fun setSelectedIndex(index: Int) {
        // An index out of range gets null from getChildAt, so the selection stays unchanged.
        getChildAt(index)?.id?.also {
            children.forEach { view -> view.isSelected = view.id == it }
        }
    }

    fun setRestrictions(state: List<Boolean>?) {
        state?.forEachIndexed { i, locked ->
            getChildAt(i)?.foreground =
                if (locked) context.getDrawable(R.drawable.ic_lock_level) else null
        } ?: children.forEach {
            it.foreground = null
        }
    }
}
