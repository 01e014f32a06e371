/*
 * Turns vector drawable XML into Drawables, either from a compiled resource or from an XML string.
 * For strings, a namespace-aware pull parser is placed on the root element and handed to
 * VectorDrawableFactory with an optional tint. setImageFromXml reads the tint an ImageView already
 * shows and applies the same tint to the new drawable. Parser failures are wrapped in
 * DynamicScreenException.
 */
package rendaria

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.util.Xml
import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

internal class VectorDrawableInflater(private val context: Context) : XmlDrawableLoader {

    /**
     * Receives the root tag name, the parser and its attributes, and builds the drawable from
     * them.
     */
    private val drawableCreator = VectorDrawableFactory(context)

    override fun loadDrawable(xmlRes: Int): Drawable {
        return loadVectorDrawableFromResource(context.resources, xmlRes)
    }

    override fun loadTintedDrawable(xmlInString: String, tintColor: Int?): Drawable {
        // Removes only this exact XML declaration; a declaration written any other way stays in
        // the string.
        val inputStreamReader = StringReader(xmlInString.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", ""))
        try {
            val factory = XmlPullParserFactory.newInstance();
            // Namespace awareness is needed so that prefixed attributes such as android: ones
            // resolve for the attribute set.
            factory.isNamespaceAware = true
            val xmlPullParser = factory.newPullParser()
            xmlPullParser.setInput(inputStreamReader)

            // Moves to the root start tag; its name tells the factory which drawable type to
            // build.
            xmlPullParser.nextTag()
            val name = xmlPullParser.name
            val attr = Xml.asAttributeSet(xmlPullParser)

            return drawableCreator.createDrawable(name, xmlPullParser, attr, this.context.theme, tintColor)
        } catch (xmlPullParserException: XmlPullParserException) {
            // The full XML and tint are put in the message so a failed inflation can be traced to
            // its input.
            val message = "Failed to inflate in InflaterDrawableImpl.\ntintColor:$tintColor\nxmlInString:\n$xmlInString"
            throw DynamicScreenException(message, xmlPullParserException)
        }
    }

    @SuppressLint("DiscouragedPrivateApi")
    override fun setImageFromXml(imageView: ImageView, xmlInString: String) {
        // A PorterDuffColorFilter takes priority over the tint list when the current tint is read.
        val filter = imageView.colorFilter
        val tintInt = when {
            filter is PorterDuffColorFilter -> {
                // PorterDuffColorFilter exposes no public getter for its color here, so the
                // private mColor field is read through reflection.
                val field = filter.javaClass.getDeclaredField("mColor")
                field.isAccessible = true
                field[filter] as Int
            }
            else -> imageView.imageTintList?.defaultColor
        }

        val drawable = loadTintedDrawable(xmlInString, tintInt)
        imageView.setImageDrawable(drawable)
    }

    companion object {
        @Throws(DynamicScreenException::class)
        private fun inflateVectorDrawable(resources: Resources, xmlPullParser: XmlPullParser): VectorDrawable {
            return try {
                val attrs = Xml.asAttributeSet(xmlPullParser)

                var type: Int
                //find the start tag - should be vector
                do {
                    type = xmlPullParser.next()
                } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
                // Reaching the end of the document without a start tag means the XML has no root
                // element.
                if (type != XmlPullParser.START_TAG) {
                    throw XmlPullParserException("No start tag found")
                }
                VectorDrawable().apply {
                    inflate(resources, xmlPullParser, attrs)
                }
            } catch (xmlPullParserException: XmlPullParserException) {
                throw DynamicScreenException("Failed with XmlPullParserException", xmlPullParserException)
            } catch (ioException: IOException) {
                throw DynamicScreenException("Failed with IOException", ioException)
            }
        }

        private fun loadVectorDrawableFromResource(resources: Resources, @DrawableRes rid: Int): VectorDrawable {
            val xmlPullParser = resources.getXml(rid)
            try {
                return inflateVectorDrawable(resources, xmlPullParser)
            } finally {
                // The resource parser is closed in finally, so it is released even when inflation
                // throws.
                xmlPullParser.close()
            }
        }
    }
}
