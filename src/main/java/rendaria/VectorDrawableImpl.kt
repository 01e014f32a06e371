/*
 * Parses a vector drawable's XML once, in the constructor, into a VectorDrawableModel tree of
 * groups, paths and clip paths, and draws that tree on each draw call. The init block reads size
 * and viewport from the root tag. readChildren then consumes the parser up to the root's end tag,
 * and createPathModels turns each path element into fill and stroke models. Their Paints are also
 * kept in paints, with their starting alphas in baseAlphas, so setAlpha and setColorFilter reach
 * every path without walking the model.
 */
package rendaria

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.TypedValue
import org.xmlpull.v1.XmlPullParser

/**
 * A vector drawable read from its XML text (the "vector" root, its "group", "path" and "clip-path"
 * elements, android: attributes), drawn from a [VectorDrawableModel] scaled from its viewport to the
 * bounds. [tintColor] tints every path.
 */
internal class VectorDrawableImpl(
    private val context: Context,
    parser: XmlPullParser,
    tintColor: Int?
) : Drawable() {

    private val model = VectorDrawableModel()
    /**
     * paints and baseAlphas are filled together, so index i in one matches index i in the other;
     * setAlpha relies on this.
     */
    private val paints = mutableListOf<Paint>()
    private val baseAlphas = mutableListOf<Int>()
    private val intrinsicWidth: Int
    private val intrinsicHeight: Int
    private val viewportWidth: Float
    private val viewportHeight: Float

    init {
        intrinsicWidth = dimension(parser.android("width"))
        intrinsicHeight = dimension(parser.android("height"))
        // Without a viewport attribute the viewport equals the pixel size, so draw scales by
        // bounds over intrinsic size.
        viewportWidth = parser.android("viewportWidth")?.toFloat() ?: intrinsicWidth.toFloat()
        viewportHeight = parser.android("viewportHeight")?.toFloat() ?: intrinsicHeight.toFloat()
        // The parser must sit on the root start tag, because readChildren records that depth as
        // where to stop.
        readChildren(parser)
        model.reset()
        // This must follow readChildren: assigning colorFilter calls setColorFilter, which reaches
        // only paints already collected. SRC_IN keeps each path's coverage and replaces its color
        // with the tint.
        tintColor?.let { colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }
    }

    private fun readChildren(parser: XmlPullParser) {
        // Holds the open group elements; the last one parents the next element, and a group end
        // tag pops it.
        val groups = ArrayDeque<VectorGroup>()
        val rootDepth = parser.depth
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.depth == rootDepth)) break
            if (event == XmlPullParser.END_TAG && parser.name == "group") groups.removeLast()
            if (event != XmlPullParser.START_TAG) continue
            val parent = groups.lastOrNull()
            when (parser.name) {
                "group" -> {
                    val group = VectorGroup().apply {
                        name = parser.android("name")
                        pivotX = parser.float("pivotX", 0f)
                        pivotY = parser.float("pivotY", 0f)
                        rotation = parser.float("rotation", 0f)
                        scaleX = parser.float("scaleX", 1f)
                        scaleY = parser.float("scaleY", 1f)
                        translateX = parser.float("translateX", 0f)
                        translateY = parser.float("translateY", 0f)
                        this.parent = parent
                    }
                    if (parent == null) model.addGroup(group) else parent.addGroup(group)
                    groups.addLast(group)
                }
                "path" -> createPathModels(parser).forEach { if (parent == null) model.addPath(it) else parent.addPath(it) }
                "clip-path" -> {
                    val clipPath = ShapePath().apply {
                        name = parser.android("name")
                        pathData = parser.android("pathData")
                        parsePath(false)
                    }
                    if (parent == null) model.addClipPath(clipPath) else parent.addClipPath(clipPath)
                }
            }
        }
    }

    /**
     * One model for the fill and one for the stroke, for those the path has.
     */
    private fun createPathModels(parser: XmlPullParser): List<PathModel> {
        val models = mutableListOf<PathModel>()
        parser.android("fillColor")?.let { fillColor ->
            models += createPathModel(parser, Paint.Style.FILL, fillColor, parser.float("fillAlpha", 1f)).apply {
                // Either "evenOdd" or "1" selects even-odd filling; any other value keeps Path's
                // default non-zero winding.
                if (parser.android("fillType") == "evenOdd" || parser.android("fillType") == "1") {
                    path.fillType = android.graphics.Path.FillType.EVEN_ODD
                }
            }
        }
        parser.android("strokeColor")?.let { strokeColor ->
            models += createPathModel(parser, Paint.Style.STROKE, strokeColor, parser.float("strokeAlpha", 1f)).apply {
                paint.strokeWidth = parser.float("strokeWidth", 0f)
                paint.strokeCap = StyleParser.parseLineCap(parser.android("strokeLineCap"))
                paint.strokeJoin = StyleParser.parseLineJoin(parser.android("strokeLineJoin"))
                paint.strokeMiter = parser.float("strokeMiterLimit", 4f)
            }
        }
        return models
    }

    private fun createPathModel(parser: XmlPullParser, style: Paint.Style, color: String, alpha: Float) = PathModel().apply {
        name = parser.android("name")
        pathData = parser.android("pathData")
        trimPathStart = parser.float("trimPathStart", 0f)
        trimPathEnd = parser.float("trimPathEnd", 1f)
        trimPathOffset = parser.float("trimPathOffset", 0f)
        paint.style = style
        paint.color = StyleParser.resolveColor(context, color)
        // The attribute alpha scales the color's own alpha as a fraction: fillAlpha 0.5 on an
        // opaque color gives 0.5 * 255 / 255 = 0.5 for toAlpha. The result is stored in baseAlphas
        // as the path's full-opacity value.
        paint.alpha = StyleParser.toAlpha(alpha * paint.alpha / 255f)
        paints += paint
        baseAlphas += paint.alpha
    }

    private fun XmlPullParser.android(name: String): String? = getAttributeValue(ANDROID_NAMESPACE, name)

    /**
     * A present but non-numeric attribute makes toFloat throw NumberFormatException out of the
     * constructor; only a missing one falls back to the default.
     */
    private fun XmlPullParser.float(name: String, default: Float): Float = android(name)?.toFloat() ?: default

    private fun dimension(value: String?): Int {
        if (value == null) return 0
        val amount = StyleParser.parseDimension(value)
        // Only a "px" suffix is read as pixels. Any other unit is treated as dip and scaled by
        // display density: an amount of 24 at density 2 gives 48, truncated by toInt.
        val unit = if (value.endsWith("px")) TypedValue.COMPLEX_UNIT_PX else TypedValue.COMPLEX_UNIT_DIP
        return TypedValue.applyDimension(unit, amount, context.resources.displayMetrics).toInt()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Empty bounds or a non-positive viewport draws nothing, which also avoids the divisions
        // below.
        if (bounds.isEmpty || viewportWidth <= 0f || viewportHeight <= 0f) return
        // A 24 by 24 viewport in 48 by 96 bounds scales x by 2 and y by 4.
        val scaleMatrix = Matrix().apply { setScale(bounds.width() / viewportWidth, bounds.height() / viewportHeight) }
        model.setTransformMatrix(scaleMatrix)
        // The canvas is saved before translating to the bounds' origin and restored to that count,
        // leaving the caller's canvas unchanged.
        val count = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        model.draw(canvas)
        canvas.restoreToCount(count)
    }

    override fun getIntrinsicWidth(): Int = intrinsicWidth

    override fun getIntrinsicHeight(): Int = intrinsicHeight

    override fun setAlpha(alpha: Int) {
        // Each paint is reset from its own base, so calls never compound: base 128 with alpha 127
        // gives 128 * 127 / 255 = 63 in integer math.
        paints.forEachIndexed { i, paint -> paint.alpha = baseAlphas[i] * alpha / 255 }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paints.forEach { it.colorFilter = colorFilter }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
    }
}
