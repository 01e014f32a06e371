/*
 * Builds an InputImageImportAction from an input image id and a maximum width and height read from
 * attributes, plus the parts the base class gathers in onFinishInflate. The id is required. The
 * two sizes fall back to 0.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Lets the user pick the image "app:ds_inputImageId" when its target is clicked.
 */
class DynamicScreenInputImageImportActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null until ds_inputImageId is applied; a missing id makes createAction throw
     * IllegalStateException ("ds_inputImageId is missing") during inflate.
     */
    private var inputImageId: String? = null
    /**
     * Both stay 0 when their attributes are absent. For example, setting only
     * ds_inputImageMaxWidth passes that width and a height of 0.
     */
    private var imageMaxWidth: Int = 0
    private var imageMaxHeight: Int = 0

    /**
     * Width and height are read through getInteger2 and the id through resolveStringResource; any
     * other name goes to the base.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_inputImageId" -> inputImageId = AttributeValues.resolveStringResource(context, value)
            "app:ds_inputImageMaxWidth" -> imageMaxWidth = AttributeValues.getInteger2(context, value)
            "app:ds_inputImageMaxHeight" -> imageMaxHeight = AttributeValues.getInteger2(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Invoked from the base onFinishInflate, so all three attributes must be applied before then
     * to reach the action.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        InputImageImportAction(targetResId, checkNotNull(inputImageId) { "ds_inputImageId is missing" }, imageMaxWidth, imageMaxHeight, nextActionCandidates, filter)
}
