package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Action view whose action is made from its "app:ds_*" attributes, given either in the layout text
 * of a page ([rendaria.ActionViewAttributeSetter]) or in a compiled layout (the attribute set).
 */
abstract class DynamicScreenBaseActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0
    private var action: Action? = null

    /**
     * The app attributes of a compiled layout, applied on inflate (once the subclass exists).
     */
    private val layoutAttributes: List<Pair<String, String>> = attrs?.let {
        (0 until it.attributeCount)
            .filter { i -> it.getAttributeNamespace(i) != ANDROID_NAMESPACE }
            .map { i -> "app:" + it.getAttributeName(i) to it.getAttributeValue(i) }
    }.orEmpty()

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    /**
     * @return whether the attribute is one of this view's
     */
    open fun applyAttribute(attribute: String, value: String): Boolean {
        if (attribute == "app:" + DynamicScreenActionViewUtils.target) {
            setTargetResId(AttributeValues.getViewId(context, value))
            return true
        }
        return false
    }

    protected abstract fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        layoutAttributes.forEach { (attribute, value) -> applyAttribute(attribute, value) }
        val children = DynamicScreenActionViewUtils.getChildren(this)
        action = createAction(
            targetResId,
            DynamicScreenActionViewUtils.findActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    private companion object {
        const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
    }
}
