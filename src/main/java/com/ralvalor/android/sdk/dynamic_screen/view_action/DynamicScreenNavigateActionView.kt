/*
 * Builds a NavigateAction from a navigation target name plus the target, child actions and filter
 * that the base class gathers in onFinishInflate. The name is read through resolveStringResource
 * and is required: without it the inflate fails.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Opens the page container that "app:ds_navigateTarget" names in the placement's navigation graph.
 */
class DynamicScreenNavigateActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null until ds_navigateTarget is applied.
     */
    private var navigationTarget: String? = null

    /**
     * Claims only ds_navigateTarget and hands other names to the base, which claims only the
     * target; a second ds_navigateTarget overwrites the first.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_navigateTarget" -> navigationTarget = AttributeValues.resolveStringResource(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * checkNotNull throws IllegalStateException ("ds_navigateTarget is missing") from the base
     * onFinishInflate when no name was applied.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        NavigateAction(targetResId, checkNotNull(navigationTarget) { "ds_navigateTarget is missing" }, nextActionCandidates, filter)
}
