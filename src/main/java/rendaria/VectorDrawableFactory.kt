/*
 * Turns an XML drawable tag into a Drawable. Only vector drawables are built: a plain vector tag,
 * or a generic drawable tag whose class attribute names vector. Any other root ends in
 * DrawableParseException.
 */
package rendaria

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

internal class VectorDrawableFactory(
    private val context: Context
) {

    @Throws(XmlPullParserException::class, DrawableParseException::class, IOException::class)
    fun createDrawable(name: String, parser: XmlPullParser, attrs: AttributeSet, density: Int, theme: Resources.Theme?, tintColor: Int?): Drawable {
        var rootName = name
        // A generic drawable tag takes its real type from the class attribute. For example,
        // class="vector" continues as a vector, and a missing attribute throws.
        if (rootName == "drawable") {
            rootName = attrs.getAttributeValue(null, "class")
                ?: throw DrawableParseException("<drawable> tag must specify class attribute")
        }
        if (rootName == "vector") {
            // The vector is built from the context, the parser positioned at this tag, and the
            // optional tint.
            return VectorDrawableImpl(
                context,
                parser,
                tintColor
            )
        }
        // For example, a root of "shape", or class="shape", is rejected here.
        throw DrawableParseException("Not supported rootName: $rootName")
    }

    @Throws(XmlPullParserException::class, DrawableParseException::class, IOException::class)
    fun createDrawable(name: String, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?, tintColor: Int?): Drawable {
        // This overload fixes density at 0 and otherwise matches the full form.
        return createDrawable(name, parser, attrs, 0, theme, tintColor)
    }
}
