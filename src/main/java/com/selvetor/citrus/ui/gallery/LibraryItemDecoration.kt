/*
 * Spaces grid cells by sharing the leftover screen width: each cell gets a top gap, inner column
 * edges get half of it, and the outer edges of the first and last columns get none.
 */
package com.selvetor.citrus.ui.gallery

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LibraryItemDecoration(private val screenWidth: Int,
                            private val cellSize: Int,
                            private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        // For example, width 1080, cell 300 and span 3 give 180 / 3 - 1 = 59, and half of that is
        // 29 by integer division.
        val space = (screenWidth - cellSize * spanCount) / spanCount - 1

        outRect.top = space
        outRect.right = when {
            (position + 1) % spanCount == 0 -> 0
            else -> space / 2
        }

        outRect.left = when {
            position % spanCount != 0 -> space / 2
            else -> 0
        }
    }
}
