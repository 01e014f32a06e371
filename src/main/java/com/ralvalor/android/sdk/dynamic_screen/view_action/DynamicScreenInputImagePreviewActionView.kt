/*
 * Builds an InputImagePreviewAction from the input image id attribute and the target, child
 * actions and filter that the base class gathers in onFinishInflate. It reads the same attribute
 * name, ds_inputImageId, as the import action view, so a preview and an import point at one image
 * when both are given the same value.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Shows in its target the image picked for "app:ds_inputImageId".
 */
class DynamicScreenInputImagePreviewActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null until ds_inputImageId is applied.
     */
    private var inputImageId: String? = null

    /**
     * Claims only ds_inputImageId; other names go to the base, which claims only the target.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_inputImageId" -> inputImageId = AttributeValues.resolveStringResource(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * checkNotNull throws IllegalStateException inside onFinishInflate when the id was never
     * applied, so the page fails to inflate.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        InputImagePreviewAction(targetResId, checkNotNull(inputImageId) { "ds_inputImageId is missing" }, nextActionCandidates, filter)
}
