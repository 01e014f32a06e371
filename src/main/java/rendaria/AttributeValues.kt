/*
 * Converts string attribute values, as they appear in layout XML, into the values Android views
 * need: resource ids, colors, pixel sizes, gravity flags and enum constants. Most getters look for
 * a leading "@", "#" or "?" and then either parse the literal or pass the string to getResourceId.
 * getResourceId turns numeric ids, named app or framework resources and theme attributes into an
 * integer id for Resources. Size parsing converts dp, dip and sp through dpToPx and spToPx, using
 * the context's display metrics. The object holds no state of its own; getViewId is the only
 * method that reads shared state, through ViewIdStoreHolder.
 */
package rendaria

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView.ScaleType
import com.ralvalor.android.sdk.dynamic_screen.R
import rendaria.ViewIdResolver.ViewIdStoreHolder

object AttributeValues {
  /**
   * Namespace under which getAndroidAttributeValue and getAttributeResourceId read framework
   * attributes from an AttributeSet.
   */
  private const val androidNamespace = "http://schemas.android.com/apk/res/android"
  /**
   * Namespace for app-defined attributes, read by getAppAttributeResourceId and
   * getAppAttributeValue.
   */
  private const val appNamespace = "http://schemas.android.com/apk/res-auto"

  @JvmStatic
  @Suppress("ReturnCount")
  fun getDrawable2(context: Context, value: String): Drawable {
    return context.resources.getDrawable(getResourceId(context, value))
  }

  @JvmStatic
  @Suppress("ReturnCount")
  fun getBoolean2(context: Context, value: String): Boolean {
    // Only "@" values go to Resources. Other text uses Kotlin's toBoolean, so "true" in any letter
    // case gives true, and every other string, including "1", gives false.
    return if (value.startsWith("@")) {
      context.resources.getBoolean(getResourceId(context, value))
    } else value.toBoolean()
  }

  @JvmStatic
  @Suppress("ReturnCount")
  fun getColor2(context: Context, value: String): Int {
    // A leading "#" is parsed locally by parseHexColor. Every other value, including "?attr/..."
    // theme references, is resolved to an id and read as a color resource.
    return if (value.startsWith("#")) {
      parseHexColor(value)
    } else {
      context.resources.getColor(getResourceId(context, value))
    }
  }

  @JvmStatic
  @Suppress("ReturnCount")
  fun getLayoutDimension(context: Context, value: String): Int {
    // Checks run in this order: the numeric layout constants, compared after trimming spaces and
    // control characters; the keywords match_parent and wrap_content, compared exactly;
    // references; then unit suffixes. Example: "16dp" drops "dp", parses 16f and returns 32 on a
    // density 2.0 screen. A malformed number becomes 0 through parseFloat or parseInt. Text with
    // no known suffix returns WRAP_CONTENT.
    return if ("-2" == value.trim { it <= ' ' }) {
      ViewGroup.LayoutParams.WRAP_CONTENT
    } else if ("-1" == value.trim { it <= ' ' }) {
      ViewGroup.LayoutParams.MATCH_PARENT
    } else if ("match_parent" == value) {
      ViewGroup.LayoutParams.MATCH_PARENT
    } else if ("wrap_content" == value) {
      ViewGroup.LayoutParams.WRAP_CONTENT
    } else if (value.startsWith("@")) {
      // from value
      context.resources.getDimensionPixelSize(getResourceId(context, value))
    } else if (value.endsWith("dp")) {
      // from dp
      dpToPx(context, parseFloat(value.replace("dp", "")))
    } else if (value.endsWith("dip")) {
      // from dip
      dpToPx(context, parseFloat(value.replace("dip", "")))
    } else if (value.endsWith("px")) {
      // from px
      parseInt(value.replace("px", ""))
    } else if (value.endsWith("sp")) {
      // from sp
      spToPx(context, parseFloat(value.replace("sp", "")))
    } else {
      // wrap content
      ViewGroup.LayoutParams.WRAP_CONTENT
    }
  }

  /**
   * Parses exactly like getLayoutDimension, except that references are read with
   * getDimensionPixelOffset, which truncates the pixel value instead of rounding it.
   */
  @JvmStatic
  @Suppress("ReturnCount")
  fun getLayoutDimensionOffset(context: Context, value: String): Int {
    return if ("-2" == value.trim { it <= ' ' }) {
      ViewGroup.LayoutParams.WRAP_CONTENT
    } else if ("-1" == value.trim { it <= ' ' }) {
      ViewGroup.LayoutParams.MATCH_PARENT
    } else if ("match_parent" == value) {
      ViewGroup.LayoutParams.MATCH_PARENT
    } else if ("wrap_content" == value) {
      ViewGroup.LayoutParams.WRAP_CONTENT
    } else if (value.startsWith("@")) {
      // from value
      context.resources.getDimensionPixelOffset(getResourceId(context, value))
    } else if (value.endsWith("dp")) {
      // from dp
      dpToPx(context, parseFloat(value.replace("dp", "")))
    } else if (value.endsWith("dip")) {
      // from dip
      dpToPx(context, parseFloat(value.replace("dip", "")))
    } else if (value.endsWith("px")) {
      // from px
      parseInt(value.replace("px", ""))
    } else if (value.endsWith("sp")) {
      // from sp
      spToPx(context, parseFloat(value.replace("sp", "")))
    } else {
      // wrap content
      ViewGroup.LayoutParams.WRAP_CONTENT
    }
  }

  /**
   * Follows the same steps as getLayoutDimension, including getDimensionPixelSize for references.
   */
  @JvmStatic
  @Suppress("ReturnCount")
  fun getLayoutSize(context: Context, value: String): Int {
    return if ("-2" == value.trim { it <= ' ' }) {
      ViewGroup.LayoutParams.WRAP_CONTENT
    } else if ("-1" == value.trim { it <= ' ' }) {
      ViewGroup.LayoutParams.MATCH_PARENT
    } else if ("match_parent" == value) {
      ViewGroup.LayoutParams.MATCH_PARENT
    } else if ("wrap_content" == value) {
      ViewGroup.LayoutParams.WRAP_CONTENT
    } else if (value.startsWith("@")) {
      // from value
      context.resources.getDimensionPixelSize(getResourceId(context, value))
    } else if (value.endsWith("dp")) {
      // from dp
      dpToPx(context, parseFloat(value.replace("dp", "")))
    } else if (value.endsWith("dip")) {
      // from dip
      dpToPx(context, parseFloat(value.replace("dip", "")))
    } else if (value.endsWith("px")) {
      // from px
      parseInt(value.replace("px", ""))
    } else if (value.endsWith("sp")) {
      // from sp
      spToPx(context, parseFloat(value.replace("sp", "")))
    } else {
      // wrap content
      ViewGroup.LayoutParams.WRAP_CONTENT
    }
  }

  @JvmStatic
  fun getFloat(context: Context, value: String): Float {
    // Unlike parseFloat, the literal branch uses toFloat, which throws NumberFormatException on
    // malformed text instead of returning 0.
    return if (value.startsWith("@")) {
      val typedValue = TypedValue()
      // resolveRefs is true, so a float resource that points at another resource is followed to
      // its final value before typedValue.float is read.
      context.resources.getValue(getResourceId(context, value), typedValue, true)
      typedValue.float
    } else value.toFloat()
  }

  @JvmStatic
  fun getInteger2(context: Context, value: String): Int {
    // The literal branch uses toInt, which throws on malformed text, unlike parseInt and
    // parseIntOrDefault.
    return if (value.startsWith("@")) {
      context.resources.getInteger(getResourceId(context, value))
    } else value.toInt()
  }

  /**
   * Like getDrawable2, this handles references only, since every value is passed to getResourceId.
   */
  @JvmStatic
  @Suppress("ReturnCount")
  fun getColorStateList2(context: Context, value: String): ColorStateList {
    return context.resources.getColorStateList(getResourceId(context, value))
  }

  @JvmStatic
  fun resolveReferenceString(context: Context, value: String): String {
    // Any "@" value is treated as a string resource, so a reference to another resource type makes
    // getString throw. Plain text is returned unchanged.
    return if (value.startsWith("@")) {
      context.resources.getString(getResourceId(context, value))
    } else value
  }

  @JvmStatic
  fun resolveStringResource(context: Context, value: String): String {
    // Only @string and @android:string references are looked up. Other "@" text, such as "@home",
    // is returned as written.
    return if (value.startsWith("@string") || value.startsWith("@android:string")) {
      context.getString(getResourceId(context, value))
    } else value
  }

  @JvmStatic
  @Suppress("ReturnCount")
  fun parseHexColor(value: String): Int {
    // Callers must check for the "#" themselves; otherwise check throws IllegalStateException.
    check(value.startsWith("#")) { "Hex color should start with #, please check that before the call to this method: $value" }
    if ("#0" == value) {
      return 0
    }
    // Short forms are left-padded with zeros to six or eight hex digits before Color.parseColor.
    // So "#f" becomes "#00000f", and "#1234567" becomes "#01234567", which parseColor reads with
    // alpha 01. Only the four-character form doubles each digit, so "#abc" becomes "#aabbcc". Any
    // other length throws IllegalStateException.
    val valueToParse = when (value.length) {
      2 -> "#00000" + value.replace("#", "")
      3 -> "#0000" + value.replace("#", "")
      4 -> "#" + value[1] + value[1] + value[2] + value[2] + value[3] + value[3]
      5 -> "#00" + value.replace("#", "")
      6 -> "#0" + value.replace("#", "")
      7 -> value
      8 -> "#0" + value.replace("#", "")
      9 -> value
      else -> throw IllegalStateException("Unknown color from value: $value")
    }
    return Color.parseColor(valueToParse)
  }

  @JvmStatic
  fun parseGravity(value: String): Int {
    // Exact matches against the lowercase hex forms of these precomposed values come first. A
    // value such as "0x00800013" or "0x800013" is therefore returned without splitting.
    val possibleValues = listOf(
      0x800013,
      0x800015,
      0x13,
      0x15,
      0x31,
      0x51,
      0x800033,
      0x800035,
      0x33,
      0x35,
      0x800013,
      0x800015,
      19,
      21,
      0x800053,
      0x800055,
      0x53,
      0x55
    )
    // Each entry is tried in both the padded and the unpadded hex form produced by
    // toHexResourceString.
    possibleValues.forEach {
      if (value == toHexResourceString(it, true)) {
        return it
      }
      if (value == toHexResourceString(it, false)) {
        return it
      }
    }
    // Otherwise the value is split on "|" and each piece is ORed into the result, with -1 marking
    // that nothing has been parsed yet. Example: "top|left" gives 48 or 3 = 51. A piece
    // parseGravityValue does not know, including the empty piece from "top|", throws
    // IllegalStateException.
    val allGravityValues = value.split("|")
    var result = -1
    allGravityValues.forEach {
      result = if (result == -1) {
        parseGravityValue(it)
      } else {
        result or parseGravityValue(it)
      }
    }
    return if (result != -1) {
      result
    } else {
      0x800033
    }
  }

  /**
   * Maps one token, given as its name or its hex form with or without padding, to its numeric
   * flag. Matching is exact and case-sensitive, so "Top" or "0X30" throws.
   */
  private fun parseGravityValue(value: String): Int {
    return if (value == "center" || value == toHexResourceString(17, true) || value == toHexResourceString(
        17,
        false
      )
    ) {
      17
    } else if (value == "center_vertical" || value == toHexResourceString(
        16,
        true
      ) || value == toHexResourceString(16, false)
    ) {
      16
    } else if (value == "center_horizontal" || value == toHexResourceString(
        1,
        true
      ) || value == toHexResourceString(1, false)
    ) {
      1
    } else if (value == "bottom" || value == toHexResourceString(80, true) || value == toHexResourceString(
        80,
        false
      )
    ) {
      80
    } else if (value == "clip_horizontal" || value == toHexResourceString(8, true) || value == toHexResourceString(
        8,
        false
      )
    ) {
      8
    } else if (value == "clip_vertical" || value == toHexResourceString(128, true) || value == toHexResourceString(
        128,
        false
      )
    ) {
      128
    } else if (value == "end" || value == toHexResourceString(
        0x800005,
        true
      ) || value == toHexResourceString(0x800005, false)
    ) {
      0x800005
    } else if (value == "fill" || value == toHexResourceString(119, true) || value == toHexResourceString(
        119,
        false
      )
    ) {
      119
    } else if (value == "fill_horizontal" || value == toHexResourceString(7, true) || value == toHexResourceString(
        7,
        false
      )
    ) {
      7
    } else if (value == "fill_vertical" || value == toHexResourceString(112, true) || value == toHexResourceString(
        112,
        false
      )
    ) {
      112
    } else if (value == "left" || value == toHexResourceString(3, true) || value == toHexResourceString(
        3,
        false
      )
    ) {
      3
    } else if (value == "right" || value == toHexResourceString(5, true) || value == toHexResourceString(
        5,
        false
      )
    ) {
      5
    } else if (value == "top" || value == toHexResourceString(48, true) || value == toHexResourceString(
        48,
        false
      )
    ) {
      48
    } else if (value == "start" || value == toHexResourceString(
        0x800003,
        true
      ) || value == toHexResourceString(0x800003, false)
    ) {
      0x800003
    } else {
      throw IllegalStateException("Unknown gravity: $value")
    }
  }

  @JvmStatic
  fun parseVisibility(value: String?): Int {
    // Accepts the names or the digits 0 to 2. Null and any other text give VISIBLE instead of an
    // error.
    return if (value == null) {
      View.VISIBLE
    } else when (value) {
      "visible", "0" -> View.VISIBLE
      "invisible", "1" -> View.INVISIBLE
      "gone", "2" -> View.GONE
      else -> View.VISIBLE
    }
  }

  @JvmStatic
  fun parseScaleType(value: String?): ScaleType {
    // Accepts the names or the digits 0 to 7. Null and unknown text fall back to FIT_CENTER.
    return when (value) {
      "matrix", "0" -> ScaleType.MATRIX
      "fitXY", "1" -> ScaleType.FIT_XY
      "fitStart", "2" -> ScaleType.FIT_START
      "fitCenter", "3" -> ScaleType.FIT_CENTER
      "fitEnd", "4" -> ScaleType.FIT_END
      "center", "5" -> ScaleType.CENTER
      "centerCrop", "6" -> ScaleType.CENTER_CROP
      "centerInside", "7" -> ScaleType.CENTER_INSIDE
      else -> ScaleType.FIT_CENTER
    }
  }

  @JvmStatic
  fun parseTextStyle(value: String?): Int {
    // Accepts the names or the hex forms 0x0 to 0x3, and both orders of bold and italic map to
    // BOLD_ITALIC. Null or anything else gives NORMAL.
    return if (value == null) {
      Typeface.NORMAL
    } else when (value) {
      "normal", "0x0" -> Typeface.NORMAL
      "bold", "0x1" -> Typeface.BOLD
      "italic", "0x2" -> Typeface.ITALIC
      "bold|italic", "0x3", "italic|bold" -> Typeface.BOLD_ITALIC
      else -> Typeface.NORMAL
    }
  }

  @JvmStatic
  fun parseEllipsize(value: String?): TextUtils.TruncateAt? {
    // Returns null for null or any unrecognised text, including "0".
    return when (value) {
      "start", "1" -> TextUtils.TruncateAt.START
      "middle", "2" -> TextUtils.TruncateAt.MIDDLE
      "end", "3" -> TextUtils.TruncateAt.END
      "marquee", "4" -> TextUtils.TruncateAt.MARQUEE
      else -> null
    }
  }

  @JvmStatic
  fun parseFloat(value: String): Float {
    // Any exception, such as NumberFormatException on "abc", yields 0f.
    return try {
      java.lang.Float.valueOf(value)
    } catch (e: Exception) {
      0f
    }
  }

  @JvmStatic
  fun parseInt(value: String): Int {
    // Any parse failure, including decimal text like "1.5", yields 0.
    return try {
      java.lang.Integer.valueOf(value)
    } catch (e: Exception) {
      0
    }
  }

  @JvmStatic
  fun parseIntOrDefault(value: String, defaultValue: Int): Int {
    // Same as parseInt, but the caller chooses the value returned on failure.
    return try {
      java.lang.Integer.valueOf(value)
    } catch (e: Exception) {
      defaultValue
    }
  }

  @JvmStatic
  @Suppress("ReturnCount")
  fun getViewId(context: Context?, value: String): Int {
    // A numeric reference such as "@12" returns 12 directly. A non-numeric reference falls through
    // to the name checks.
    if (value.startsWith("@")) {
      try {
        return value.replace("@", "").toInt()
      } catch (e: NumberFormatException) {
        // not a numeric id, resolve it by name below
      }
    }
    // Three reserved names, in either @id or @+id form, map to this SDK's own R.id values. Every
    // other string is passed to the shared ViewIdStoreHolder instance.
    return when {
      value == "@id/ds_metadata_id" || value == "@+id/ds_metadata_id" ->
        R.id.ds_metadata_id
      value == "@id/ds_back_button_id" || value == "@+id/ds_back_button_id" ->
        R.id.ds_back_button_id
      value == "@id/ds_step_indicator_id" || value == "@+id/ds_step_indicator_id" ->
        R.id.ds_step_indicator_id
      else -> ViewIdStoreHolder.getInstance().getViewId(value)
    }
  }

  fun dpToPx(context: Context, dipValue: Float): Int {
    val metrics = context.resources.displayMetrics
    // applyDimension scales by display density and toInt truncates. So 3dp at density 1.5 gives
    // 4.5, then 4.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics).toInt()
  }

  fun spToPx(context: Context, sp: Float): Int {
    val r = context.resources
    // sp values also follow the user's font scale, so the same input can give more pixels than
    // dpToPx.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.displayMetrics).toInt()
  }

  fun getAppAttributeResourceId(context: Context, attrs: AttributeSet, name: String): Int {
    // A missing attribute returns 0 before any lookup.
    val rawValue: String = attrs.getAttributeValue(appNamespace, name) ?: return 0
    return getResourceId(context, rawValue)
  }

  @Suppress("SwallowedException")
  fun getAppIdentifier(context: Context, type: String?, name: String?): Int {
    var id = 0
    try {
      // getIdentifier returns 0 when no resource matches, and any exception here also becomes 0.
      id = context.resources.getIdentifier(name, type, context.packageName)
    } catch (e: Exception) {
    }
    return id
  }

  fun getAppAttributeValue(attrs: AttributeSet, name: String): String {
    return attrs.getAttributeValue(appNamespace, name)
  }

  @JvmStatic
  fun getAttributeResourceId(context: Context, attrs: AttributeSet, name: String): Int {
    // A missing framework attribute returns 0; otherwise the raw string goes through
    // getResourceId.
    val rawValue = getAndroidAttributeValue(attrs, name) ?: return 0
    return getResourceId(context, rawValue)
  }

  @Suppress("SwallowedException")
  private fun getAndroidResourceId(context: Context, type: String?, name: String?): Int {
    var id = 0
    try {
      // Same lookup as getAppIdentifier, but in the framework package, for "@android:" references.
      id = context.resources.getIdentifier(name, type, "android")
    } catch (e: Exception) {
    }
    return id
  }

  @JvmStatic
  fun getAndroidAttributeValue(attrs: AttributeSet, name: String): String? {
    return attrs.getAttributeValue(androidNamespace, name)
  }

  @JvmStatic
  @Suppress("ReturnCount", "NestedBlockDepth")
  fun getResourceId(context: Context, value: String): Int {
    // Resolution order: numeric "@123" ids; then the fixed selectableItemBackground names; then
    // named resources; then theme attributes. The selectableItemBackground names return the
    // framework attribute id itself, not a theme-resolved value.
    if (value.startsWith("@")) {
      try {
        return value.replace("@", "").toInt()
      } catch (e: NumberFormatException) {
        // not a numeric id, resolve it by name below
      }
    }
    if ((
          value == "?selectableItemBackground" || value == "?attr/selectableItemBackground" ||
            value == "?android:attr/selectableItemBackground"
          )
    ) {
      return android.R.attr.selectableItemBackground
    }
    // Example: "@android:color/white" splits into "@android:color" and "white", and stripping
    // gives type "color", looked up in the framework package. "@+id/title" gives type "id" and
    // name "title" in the app package.
    return if (!value.startsWith("?attr") && !value.startsWith("?android:attr")) {
      val hasAndroid = value.startsWith("@android")
      val typeAndName = ListUtils.split(value, "/")
      if (hasAndroid) {
        val resourceType = stripResourcePrefix(ListUtils.first(typeAndName))
        val resourceName = ListUtils.last(typeAndName)
        getAndroidResourceId(context, resourceType, resourceName)
      } else {
        val resourceType = stripResourcePrefix(ListUtils.first(typeAndName))
        val resourceName = ListUtils.last(typeAndName)
        getAppIdentifier(context, resourceType, resourceName)
      }
    } else {
      resolveThemeAttribute(context, value)
    }
  }

  /**
   * Removes every occurrence of these markers, not just a prefix. "@+" is removed before "@", so
   * "@+id" becomes "id" rather than "+id".
   */
  private fun stripResourcePrefix(string: String): String {
    return string.replace("android:", "")
      .replace("@+", "")
      .replace("@", "")
      .replace("?", "")
  }

  private fun resolveThemeAttribute(context: Context, attr: String): Int {
    var attr = attr
    // Drops the leading "?". Without a framework prefix the app package name is prepended, so
    // "?attr/colorAccent" becomes "<package>:attr/colorAccent" for the fully qualified
    // getIdentifier call.
    attr = attr.substring(1)
    if (!attr.startsWith("android")) {
      attr = context.packageName + ":" + attr
    }
    val id = context.resources.getIdentifier(attr, null, null)
    val outValue = TypedValue()
    // If the attribute exists and the current theme defines it, the id of the resource it points
    // to is returned. Otherwise the attribute id itself is returned, which is 0 when the attribute
    // is unknown.
    val resolved =
      id != 0 && context.theme.resolveAttribute(id, outValue, true)
    return if (resolved) {
      outValue.resourceId
    } else id
  }

  private fun toHexResourceString(value: Int, extraZeroToMatchAttrXml: Boolean): String {
    // Produces lowercase hex without leading zeros, and pads only one-digit and six-digit results.
    // So 3 gives "0x03" or "0x3", and 0x800005 gives "0x00800005" or "0x800005". Two-digit values
    // such as 48 give "0x30" either way.
    val stringValue = Integer.toHexString(value)
    var extraZero = ""
    if (extraZeroToMatchAttrXml) {
      if (stringValue.length == 1) {
        extraZero = "0"
      } else if (stringValue.length == 6) {
        extraZero = "00"
      }
    }
    return "0x$extraZero$stringValue"
  }
}
