/*
 * Spaces the cells of a grid evenly. Only views of type 1 get offsets, and positions are shifted
 * down by one so that the first adapter item is not counted. The gap is moved to a nearby value
 * that lets the leftover width split evenly across the columns. It is then divided between each
 * cell's left and right sides so that every column keeps the same width.
 */
package com.selvetor.citrus.ui.gallery

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class GalleryItemDecoration(
    @Px private val targetInterval: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val holder = parent.getChildViewHolder(view)
        if (holder.itemViewType != 1) return

        // During removal animations the adapter position is NO_POSITION, so the old position is
        // used instead.
        val position = (if (holder.adapterPosition == RecyclerView.NO_POSITION) holder.oldPosition else holder.adapterPosition) - 1
        if (position < 0) return

        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount

        var upperValue = targetInterval
        var lowerValue = targetInterval

        // Nearest spacings above and below the target that divide the remaining width evenly between columns
        while ((parent.width - upperValue * (spanCount - 1)) % spanCount != 0) {
            upperValue++
        }

        while ((parent.width - lowerValue * (spanCount - 1)) % spanCount != 0) {
            lowerValue--
        }

        // Example: width 1080, 3 spans and target 10 give upper 12 (1056 divides by 3) and lower 9
        // (1062 divides by 3), so the spacing is 9.
        val spacing: Int = min(abs(upperValue), abs(lowerValue))

        // With spacing 9 and 3 columns, the left/right offsets are 0/6, 3/3 and 6/0, so each cell
        // loses 6 and every gap sums to 9.
        outRect.left = spacing * column / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // The first row gets no top offset.
        if (position >= spanCount) {
            outRect.top = spacing
        }
    }
}
