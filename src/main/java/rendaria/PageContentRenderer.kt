/*
 * Turns a page layout into views under a root: compiled XML goes to the platform LayoutInflater,
 * while layout text is walked with a pull parser. Each element of the text becomes a view made by
 * reflection, its attributes go to view setters and then to layout-params setters, and it is added
 * to its parent before its children are inflated recursively. Attributes that no setter takes are
 * only logged.
 */
package rendaria

import android.content.Context
import android.content.res.XmlResourceParser
import android.util.Log
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenFilterView
import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenActionView
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Inflates the layouts of the pages. A page of the configuration is Android layout XML as text: each
 * element names a view class ("TextView", "com.x.MyView"), each attribute goes through the
 * [AttributeSetter]s of its view and the [LayoutAttributeSetter]s of its layout params. Action and
 * filter views build their action once their children are added.
 */
internal class PageContentRenderer(private val context: Context) : LayoutInflater2 {

    /**
     * For each attribute the first setter that accepts the view and returns true wins and the rest
     * are not asked, so the general ViewAttributeSetter sees every attribute before the specific
     * ones.
     */
    private val attributeSetters: List<AttributeSetter<View>> = listOf<AttributeSetter<*>>(
        ViewAttributeSetter(),
        TextViewAttributeSetter(),
        ImageViewAttributeSetter(),
        ViewGroupAttributes(),
        LinearLayoutAttributeSetter(),
        GradientLinearViewAttributes(),
        CornerViewAttributeSetter(),
        StepIndicatorAttributeSetter(),
        ActionViewAttributeSetter(),
        FilterViewAttributeSetter(),
        HideActionViewAttributeSetter(),
        DrawableSetActionViewAttributeSetter(),
        PermissionActionViewAttributeSetter(),
        EmbeddedUiHostViewAttributeSetter(),
        SurveySelectedPositionTextViewAttributeSetter(),
        VideoReaderViewAttributeSetter(),
        HidePasswordActionViewAttributeSetter(),
        ReturnToAppActionViewAttributeSetter(),
        RegisterAppleActionAttributes(),
        RegisterFacebookActionViewAttributeSetter(),
        RegisterGoogleActionViewAttributeSetter(),
        RegisterWithoutPasswordActionViewAttributeSetter(),
    ).map {
        // The unchecked cast holds because each setter is called only after its accepts matched
        // the view.
        @Suppress("UNCHECKED_CAST")
        it as AttributeSetter<View>
    }

    /**
     * These are asked only when no view setter took the attribute, in this order, and the first to
     * apply wins.
     */
    private val layoutAttributeSetters: List<LayoutAttributeSetter> = listOf(
        LayoutParamsAttributeSetter(),
        MarginLayoutParamsAttributeSetter(),
        GravityLayoutParamsAttributeSetter(),
    )

    override fun inflate(layoutContent: XmlResourceParser, root: ViewGroup) {
        LayoutInflater.from(context).inflate(layoutContent, root, true)
        highlightViewsIfAsked(root)
    }

    override fun inflate(layoutContent: String, root: ViewGroup) {
        val parser = Xml.newPullParser()
        // Needed so getAttributeNamespace returns the URI compared with ANDROID_NAMESPACE below.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(layoutContent))
        // Skips the prolog, whitespace and comments up to the root element; reaching END_DOCUMENT
        // first fails with the message below.
        while (parser.next() != XmlPullParser.START_TAG) {
            check(parser.eventType != XmlPullParser.END_DOCUMENT) { "Page layout has no element" }
        }
        inflateElement(parser, root)
        highlightViewsIfAsked(root)
    }

    /**
     * The parser is on the START_TAG of the element; returns on its END_TAG.
     */
    private fun inflateElement(parser: XmlPullParser, parent: ViewGroup) {
        val view = createView(parser.name)
        val layoutParams = createLayoutParams(parent)
        for (i in 0 until parser.attributeCount) {
            // Any other namespace, or none, becomes "app", so whatever prefix the layout declares
            // for custom attributes, the setters see it as "app:".
            val prefix = if (parser.getAttributeNamespace(i) == ANDROID_NAMESPACE) "android" else "app"
            val attribute = prefix + ":" + parser.getAttributeName(i)
            val value = parser.getAttributeValue(i)
            val applied = attributeSetters.any { it.accepts(view) && it.applyAttribute(view, attribute, value) } ||
                layoutAttributeSetters.any { it.accepts(layoutParams) && it.applyAttribute(context, layoutParams, attribute, value) }
            if (!applied) Log.w(TAG, "Attribute not supported on ${parser.name}: $attribute")
        }
        parent.addView(view, layoutParams)
        // Stops at this element's own END_TAG: the recursive call consumes each nested element and
        // returns on its END_TAG, and text events are skipped.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                check(view is ViewGroup) { "${parser.name} cannot be a child of ${view.javaClass.name}" }
                inflateElement(parser, view)
            }
        }
        // Views made by reflection get no onFinishInflate from the platform, so it is called here
        // after the loop has added the children.
        when (view) {
            is DynamicScreenActionView -> view.onFinishInflate()
            is DynamicScreenFilterView -> view.onFinishInflate()
        }
    }

    private fun createView(name: String): View {
        // A dotted name is a full class name, and a bare one is tried in each platform package in
        // order; for example "WebView" misses android.widget and android.view and loads from
        // android.webkit.
        val candidates = if (name.contains('.')) listOf(name) else VIEW_PACKAGES.map { it + name }
        val viewClass = candidates.firstNotNullOfOrNull {
            try {
                Class.forName(it, true, PageContentRenderer::class.java.classLoader)
            } catch (e: ClassNotFoundException) {
                null
            }
        } ?: throw IllegalStateException("Unknown view class in page layout: $name")
        // The class needs a public constructor that takes just a Context; no AttributeSet is
        // passed, so attributes reach the view only through the setters.
        return viewClass.getConstructor(Context::class.java).newInstance(context) as View
    }

    /**
     * The layout params class of the parent (the nearest "<Parent>$LayoutParams"), match_parent by
     * default like the page's root.
     */
    private fun createLayoutParams(parent: ViewGroup): ViewGroup.LayoutParams {
        // Walks up from the parent's runtime class because declaredClasses lists only directly
        // nested classes, so a LinearLayout subclass without its own LayoutParams still gets
        // LinearLayout.LayoutParams.
        var parentClass: Class<*>? = parent.javaClass
        while (parentClass != null && parentClass != ViewGroup::class.java) {
            val layoutParamsClass = parentClass.declaredClasses.firstOrNull {
                it.simpleName == "LayoutParams" && ViewGroup.LayoutParams::class.java.isAssignableFrom(it)
            }
            if (layoutParamsClass != null) {
                // Children start as wrap_content in both directions until layout attributes change
                // them.
                return layoutParamsClass.getConstructor(Int::class.java, Int::class.java)
                    .newInstance(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) as ViewGroup.LayoutParams
            }
            parentClass = parentClass.superclass
        }
        // Reached when nothing below ViewGroup declares a LayoutParams, for example in a direct
        // ViewGroup subclass; ViewGroup's own nested classes are never checked.
        return ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun highlightViewsIfAsked(root: ViewGroup) {
        if (DynamicScreenGraph.getDebugParamsHolder().debugParams.templateMode == DebugParams.TemplateMode.HIGHLIGHT_VIEWS) {
            ViewBackgroundStyler.applyBackgroundToChildren(root)
        }
    }

    private companion object {
        const val TAG = "DS PageContentRenderer"
        const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
        val VIEW_PACKAGES = listOf("android.widget.", "android.view.", "android.webkit.")
    }
}
