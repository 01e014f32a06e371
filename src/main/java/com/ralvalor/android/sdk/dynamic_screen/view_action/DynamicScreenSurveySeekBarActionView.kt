/*
 * Reads a question id from ds_surveyQuestionId and builds a SurveySeekBarAction for its target
 * with it. applyAttribute resolves and stores the string. createAction must come after it, because
 * it throws when the id was never stored.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.SurveySeekBarAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Answers "app:ds_surveyQuestionId" with the progress of its target seek bar.
 */
class DynamicScreenSurveySeekBarActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null until the attribute is applied.
     */
    private var questionId: String? = null

    /**
     * Claims only ds_surveyQuestionId; any other key is passed to the parent, whose result is
     * returned.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_surveyQuestionId" -> questionId = AttributeValues.resolveStringResource(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * checkNotNull throws IllegalStateException with "ds_surveyQuestionId is missing" when the id
     * is null.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        SurveySeekBarAction(targetResId, checkNotNull(questionId) { "ds_surveyQuestionId is missing" }, nextActionCandidates, filter)
}
