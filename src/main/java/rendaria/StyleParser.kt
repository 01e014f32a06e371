/*
 * Parses style strings into Android values: colors, dimensions, alpha, fill types, line caps and
 * joins, and dp/px conversions. resolveColor is the main path. Resource references go through
 * resolveReference, which turns numeric ids, theme attributes and framework or app resource names
 * into resource ids; any other value is parsed as a hex color. Identifier lookups that find
 * nothing yield 0.
 */
package rendaria

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.ralvalor.android.sdk.dynamic_screen.R

internal object StyleParser {

    @JvmStatic
    fun toAlpha(value: Float): Int = minOf(255, (255 * value).toInt())

    @JvmStatic
    fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

    @JvmStatic
    fun resolveColor(context: Context, value: String): Int {
        return if (value.startsWith("@android:color/") || value.startsWith("@color/")) {
            ContextCompat.getColor(context, resolveReference(context, value))
        } else {
            parseHexColor(value)
        }
    }

    private fun getSystemResourceId(context: Context, type: String, name: String): Int {
        return try {
            context.resources.getIdentifier(name, type, "android")
        } catch (e: Exception) {
            0
        }
    }

    private fun parseHexColor(value: String): Int {
        var colorString = value
        // Each of the three digits is doubled, e.g. "#abc" becomes "#aabbcc".
        if (colorString.length == 4) { // 3 digit
            colorString = "#${colorString[1]}${colorString[1]}${colorString[2]}${colorString[2]}${colorString[3]}${colorString[3]}"
        } else if (colorString.length == 7 || colorString.length == 9) {
            // do nothing
        } else if (colorString.length == 2) {
            // 1 digit, repeated for every ARGB channel
            colorString = "#" + colorString[1].toString().repeat(8)
        } else {
            // unknown format
            return Color.TRANSPARENT
        }

        // Color.parseColor throws IllegalArgumentException for non-hex content of an accepted
        // length.
        return Color.parseColor(colorString)
    }

    @JvmStatic
    private fun <T> firstOrNull(list: List<T>?): T? = if (isNullOrEmpty(list)) null else list!![0]

    @JvmStatic
    fun areEqualNullable(a: Any?, b: Any?) = (a == null && b == null) || (a != null && b != null && a == b)

    @JvmStatic
    private fun isNullOrEmpty(collection: Collection<*>?) = collection == null || collection.isEmpty()

    @JvmStatic
    fun toFraction(value: Int) = value / 255f

    @JvmStatic
    private fun resolveReference(context: Context, value: String): Int {
        // A numeric reference such as "@123" returns that number directly as the resource id.
        if (value.startsWith("@")) {
            try {
                return value.replace("@", "").toInt()
            } catch (e: NumberFormatException) {
                // not a numeric id, resolved by name below
            }
        }
        // All three spellings of the selectable item background attribute map to the same R.attr
        // entry.
        return if (value == "?selectableItemBackground" || value == "?attr/selectableItemBackground" ||
                value == "?android:attr/selectableItemBackground") {
            R.attr.selectableItemBackground
        } else if (value.startsWith("?attr") || value.startsWith("?android:attr")) {
            resolveAttribute(context, value)
        } else if (value.startsWith("@android")) {
            // "@android:color/white" splits into "@android:color" and "white", and stripping the
            // prefix leaves the type "color".
            val (type, name) = splitNonBlank(value, "/").let {
                stripResourcePrefix(firstOrNull(it)!!) to lastOrNull(it)!!
            }

            getSystemResourceId(context, type, name)
        } else {
            // App references such as "@color/primary" give type "color" and name "primary", which
            // are looked up in the app's own package.
            val (type, name) = splitNonBlank(value, "/").let {
                stripResourcePrefix(firstOrNull(it)!!) to lastOrNull(it)
            }

            getAppResourceId(context, type, name)
        }
    }

    private fun getAppResourceId(context: Context, type: String, name: String?): Int {
        return try {
            context.resources.getIdentifier(name, type, context.packageName)
        } catch (e: Exception) {
            0
        }
    }

    @JvmStatic
    fun parseFillType(value: String) =
            if (value == "1") Path.FillType.EVEN_ODD else Path.FillType.WINDING

    @JvmStatic
    private fun <T> lastOrNull(list: List<T>?): T? = if (isNullOrEmpty(list)) null else list!![list.size - 1]

    @JvmStatic
    fun parseDimension(value: String): Float {
        var size = value
        // Drops a trailing "dip", or otherwise the last two characters, so "16dip" and "16dp" both
        // give 16.0.
        if (size.contains("dip")) {
            size = size.substring(0, size.length - 3)
        } else {
            size = size.substring(0, size.length - 2)
        }
        return size.toFloat()
    }

    @JvmStatic
    fun pxToDp(px: Int) = (px / Resources.getSystem().displayMetrics.density).toInt()

    private fun resolveAttribute(context: Context, value: String): Int {

        // "?attr/colorAccent" becomes "<package>:attr/colorAccent", while "?android:attr/..."
        // keeps its framework prefix, so getIdentifier gets a fully qualified name.
        val resolvedValue = value.substring(1).let { unpackaged ->
            if (unpackaged.startsWith("android")) {
                unpackaged
            } else {
                "${context.packageName}:$unpackaged"
            }
        }

        val id = context.resources.getIdentifier(resolvedValue, null,
                null)

        // Resolve value if it is an attribute
        val typeValue = TypedValue()
        // If the theme resolves the attribute, the id of the resource it points to is returned.
        // Otherwise the attribute id itself is returned, or 0 when no attribute of that name
        // exists.
        if (id == 0 ||
                !context.theme.resolveAttribute(id, typeValue, true)) {
            return id
        }

        return typeValue.resourceId
    }

    @JvmStatic
    fun parseLineCap(value: String?): Paint.Cap {
        return when (value) {
            "1" -> Paint.Cap.ROUND
            "2" -> Paint.Cap.SQUARE
            else ->
                // default
                Paint.Cap.BUTT
        }
    }

    @JvmStatic
    fun parseLineJoin(value: String?): Paint.Join {
        return when (value) {
            "1" -> Paint.Join.ROUND
            "2" -> Paint.Join.BEVEL
            else -> Paint.Join.MITER
        }
    }

    /**
     * Leaves only the type part of a prefix, e.g. "@+id" gives "id" and "?android:attr" gives
     * "attr".
     */
    private fun stripResourcePrefix(string: String) =
            string.replace("android:", "")
                    .replace("@+", "")
                    .replace("@", "")
                    .replace("?", "")

    private fun splitNonBlank(string: String, regularExpression: String): MutableList<String> {
        val list = mutableListOf<String>()

        // Kotlin's String.split treats the delimiter literally, not as a regular expression, and
        // returns at least one element.
        val split = string.split(regularExpression)
        if (split.isEmpty()) {
            list.add(string)
        } else {
            list.addAll(split)
        }

        // Entries made only of whitespace or control characters are dropped, so leading or doubled
        // slashes produce no empty parts.
        list.removeAll { it.trim { c -> c <= ' ' }.isEmpty() }
        return list
    }
}
