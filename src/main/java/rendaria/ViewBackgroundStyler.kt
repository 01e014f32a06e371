/*
 * Paints debug backgrounds across a view hierarchy so that each kind of view stands out by color.
 * applyBackgroundToChildren walks the tree depth-first, applies a colored background with a thin
 * black border to text, image, video reader and corner views, and recurses into every nested
 * ViewGroup. The root group passed in is not painted itself.
 */
package rendaria

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerFrameLayout
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerLinearLayout
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

internal object ViewBackgroundStyler {

    private fun createBackground(colorString: String): Drawable {
        val drawable = GradientDrawable()
        // A 1-pixel black stroke outlines each view so that neighboring views with the same color
        // stay distinct.
        drawable.setStroke(1, Color.BLACK)
        drawable.setColor(Color.parseColor(colorString))
        return drawable
    }

    private fun applyBackground(view: View) {
        // The first matching branch wins, and any other view keeps its current background.
        when {
            view is TextView -> view.background = createBackground("#DD009974")
            view is ImageView -> view.background = createBackground("#DD004AA0")
            view is DynamicScreenVideoReaderView -> view.background = createBackground("#DD068AD4")
            (view is DynamicScreenCornerFrameLayout) || (view is DynamicScreenCornerLinearLayout) || (view is DynamicScreenCornerView) -> view.background = createBackground("#DD980080")
            else -> Unit
        }
    }

    fun applyBackgroundToChildren(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        // Any ViewGroup child is painted first, when it matches one of the types, and then its own
        // children are processed.
        for (i in 0 until childCount) {
            val childAt = viewGroup.getChildAt(i)
            applyBackground(childAt)
            if (childAt is ViewGroup) {
                applyBackgroundToChildren(childAt)
            }
        }
    }
}
