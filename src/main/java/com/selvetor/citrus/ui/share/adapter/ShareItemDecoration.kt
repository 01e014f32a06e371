/*
 * Spaces grid children evenly. For each child it finds its position and picks a gap near the
 * target for which the parent width, minus all gaps in a row, divides by the span count. It then
 * splits that gap into left and right offsets by column, and adds it above every row after the
 * first.
 */
package com.selvetor.citrus.ui.share.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs
import kotlin.math.min

class ShareItemDecoration(private val targetInterval: Int) : RecyclerView.ItemDecoration() {

    private fun getImageItemOffsets(outRect: Rect, spanCount: Int,
                                    position: Int, offset: Int) {
        val column = position % spanCount
        // With three spans and a gap of 9, columns 0, 1 and 2 get left/right offsets of 0/6, 3/3
        // and 6/0. Each item gives up 6 pixels, and neighbours sit 9 apart.
        outRect.left = column * offset / spanCount
        outRect.right = offset - (column + 1) * offset / spanCount
        if (position >= spanCount) {
            outRect.top = offset
        }
    }

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val viewHolder = parent.getChildViewHolder(view)
        val layoutManager = parent.layoutManager as? GridLayoutManager
        // With one span, both loops stop at once and the left and right offsets come out as 0.
        val spanCount = layoutManager?.spanCount ?: 1
        // Uses oldPosition when the holder has no adapter position; if neither exists, no offset
        // is set.
        val position = if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) {
            viewHolder.oldPosition
        } else {
            viewHolder.adapterPosition
        }
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val targetInterval = targetInterval

        // Nearest intervals above and below the target that split the width evenly between spans
        var biggerInterval = targetInterval
        while ((parent.width - biggerInterval * (spanCount - 1)) % spanCount != 0) {
            biggerInterval++
        }

        var smallerInterval = targetInterval
        while ((parent.width - smallerInterval * (spanCount - 1)) % spanCount != 0) {
            smallerInterval--
        }

        // For a width of 1080, three spans and a target of 10, the loops stop at 12 and 9, and 9,
        // the smaller magnitude, is used.
        val imageInterval = min(abs(biggerInterval), abs(smallerInterval))

        getImageItemOffsets(outRect, spanCount, position, imageInterval)
    }
}
