/*
 * Builds an InputTextAction from an input id, min and max lengths and their error texts read from
 * attributes, plus the target, child actions and filter gathered by the base class on inflate.
 * Only the id is required: the lengths fall back to 0 and the error texts to null. The action is
 * built once in onFinishInflate, so every attribute must be applied before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InputTextAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Keeps the text of its target edit text as the input "app:ds_inputTextId", valid only between its min and max lengths (0: no bound).
 */
class DynamicScreenInputTextActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null until ds_inputTextId is applied; createAction then throws IllegalStateException with
     * "ds_inputTextId is missing".
     */
    private var inputTextId: String? = null
    /**
     * Both default to 0. For example, a layout giving only ds_inputTextMinLength of 3 builds the
     * action with min 3 and max 0.
     */
    private var inputTextMinLength: Int = 0
    private var inputTextMaxLength: Int = 0
    /**
     * Stay null when their attributes are absent, and are passed to InputTextAction as null.
     */
    private var inputTextMinError: String? = null
    private var inputTextMaxError: String? = null

    /**
     * Lengths go through getInteger2 and strings through resolveStringResource; unknown names fall
     * to the base, which claims only the target.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_inputTextId" -> inputTextId = AttributeValues.resolveStringResource(context, value)
            "app:ds_inputTextMinLength" -> inputTextMinLength = AttributeValues.getInteger2(context, value)
            "app:ds_inputTextMaxLength" -> inputTextMaxLength = AttributeValues.getInteger2(context, value)
            "app:ds_inputTextMinError" -> inputTextMinError = AttributeValues.resolveStringResource(context, value)
            "app:ds_inputTextMaxError" -> inputTextMaxError = AttributeValues.resolveStringResource(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Called once from the base onFinishInflate with the five fields as applied so far.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        InputTextAction(targetResId, checkNotNull(inputTextId) { "ds_inputTextId is missing" }, inputTextMinLength, inputTextMaxLength, inputTextMinError, inputTextMaxError, nextActionCandidates, filter)
}
