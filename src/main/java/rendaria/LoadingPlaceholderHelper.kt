package rendaria

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Shows a plain grey placeholder as background (or foreground) of a view while its image loads. The
 * placeholder is taken away only if it is still there, so an image already set stays.
 */
internal object LoadingPlaceholderHelper {

    private const val PLACEHOLDER_COLOR = 0x22808080

    private fun createPlaceholder(): Drawable = ColorDrawable(PLACEHOLDER_COLOR)

    fun setPlaceholderToView(view: View) {
        if (view.background == null) view.background = createPlaceholder().also { placeholders.add(it) }
    }

    fun removePlaceholderFromView(view: View) {
        val background = view.background
        if (background != null && placeholders.remove(background)) view.background = null
    }

    fun setForegroundPlaceholderToView(view: View) {
        if (view.foreground == null) view.foreground = createPlaceholder().also { placeholders.add(it) }
    }

    fun removeForegroundPlaceholderFromView(view: View) {
        val foreground = view.foreground
        if (foreground != null && placeholders.remove(foreground)) view.foreground = null
    }

    /**
     * The placeholders currently shown, by identity.
     */
    private val placeholders: MutableSet<Drawable> = java.util.Collections.newSetFromMap(java.util.WeakHashMap())
}
