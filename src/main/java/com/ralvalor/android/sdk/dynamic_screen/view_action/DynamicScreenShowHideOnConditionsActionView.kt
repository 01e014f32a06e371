/*
 * Collects two lists of ids and the visibility to use when hidden, then builds a
 * ShowHideOnConditionsAction from them for its target. applyAttribute fills each list by splitting
 * the attribute value. createAction hands over the lists and visibility as they stand when it
 * runs.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Shows its target while the inputs "app:ds_conditionInputTextIds" are valid and the questions "app:ds_conditionQuestionIds" answered (ids separated by "|"); hides it otherwise as "app:ds_hideVisibility" says.
 */
class DynamicScreenShowHideOnConditionsActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Defaults to empty, and an empty list is passed on as is when the attribute is missing.
     */
    private var inputTextIds: List<String> = emptyList()
    /**
     * Filled the same way as the input ids, and also empty by default.
     */
    private var questionIds: List<String> = emptyList()
    /**
     * INVISIBLE unless ds_hideVisibility sets another value; with INVISIBLE a hidden view still
     * keeps its layout space.
     */
    private var hiddenVisibility: Int = View.INVISIBLE

    override fun applyAttribute(attribute: String, value: String): Boolean {
        // Splitting on "|" and dropping empty pieces turns "a||b|" into [a, b], and turns "" into
        // an empty list rather than [""].
        when (attribute) {
            "app:ds_conditionInputTextIds" -> inputTextIds = value.split("|").filter { it.isNotEmpty() }
            "app:ds_conditionQuestionIds" -> questionIds = value.split("|").filter { it.isNotEmpty() }
            "app:ds_hideVisibility" -> hiddenVisibility = AttributeValues.parseVisibility(value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Argument order: target, input ids, question ids, hidden visibility, candidates, filter.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        ShowHideOnConditionsAction(targetResId, inputTextIds, questionIds, hiddenVisibility, nextActionCandidates, filter)
}
