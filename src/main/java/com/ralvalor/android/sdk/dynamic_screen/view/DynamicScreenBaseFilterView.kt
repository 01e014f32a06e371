package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

/**
 * Filter view whose filter is made from its "app:ds_*" attributes (layout text of a page or
 * compiled layout) and from the filters of its child filter views.
 */
abstract class DynamicScreenBaseFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenFilterView {

    private var filter: Filter? = null

    private val layoutAttributes: List<Pair<String, String>> = attrs?.let {
        (0 until it.attributeCount)
            .filter { i -> it.getAttributeNamespace(i) != ANDROID_NAMESPACE }
            .map { i -> "app:" + it.getAttributeName(i) to it.getAttributeValue(i) }
    }.orEmpty()

    /**
     * @return whether the attribute is one of this view's
     */
    open fun applyAttribute(attribute: String, value: String): Boolean = false

    protected abstract fun createFilter(childFilters: List<Filter>): Filter

    override fun getFilter(): Filter {
        return filter ?: throw IllegalStateException("getFilter should be called after inflate")
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        layoutAttributes.forEach { (attribute, value) -> applyAttribute(attribute, value) }
        val childFilters = (0 until childCount).mapNotNull { (getChildAt(it) as? DynamicScreenFilterView)?.filter }
        filter = createFilter(childFilters)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    private companion object {
        const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
    }
}
