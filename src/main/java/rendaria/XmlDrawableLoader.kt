/*
 * Declares loading drawables from an XML string or a resource id, with optional tinting, and
 * setting them on image views.
 */
package rendaria

import android.graphics.drawable.Drawable
import android.widget.ImageView

interface XmlDrawableLoader {
    fun loadTintedDrawable(xmlInString: String, tintColor: Int?): Drawable
    fun loadDrawable(xmlRes: Int): Drawable
    fun setImageFromXml(imageView: ImageView, xmlInString: String)
}
