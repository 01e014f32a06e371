/*
 * Builds a NextStepAction from an optional event payload, survey question id and animation
 * duration, plus the target, child actions and filter collected by the base class on inflate.
 * Unlike the go-to-last-step view, every attribute here stays null when absent. Nothing is
 * required, so a bare layout still inflates.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Moves a horizontal multi-page container to its next step, reporting the answer to "app:ds_nextStepSurveyQuestionId" if set.
 */
class DynamicScreenNextStepActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null, not empty, when ds_nextStepEventPayload is absent.
     */
    private var eventPayload: String? = null
    /**
     * Null unless ds_nextStepSurveyQuestionId is applied.
     */
    private var surveyQuestionId: String? = null
    /**
     * Nullable so that an absent ds_nextStepAnimationDurationMs reaches NextStepAction as null,
     * apart from an explicit 0.
     */
    private var animationDurationMs: Int? = null

    /**
     * Strings go through resolveStringResource and the duration through getInteger2; any other
     * name is passed to the base.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_nextStepEventPayload" -> eventPayload = AttributeValues.resolveStringResource(context, value)
            "app:ds_nextStepSurveyQuestionId" -> surveyQuestionId = AttributeValues.resolveStringResource(context, value)
            "app:ds_nextStepAnimationDurationMs" -> animationDurationMs = AttributeValues.getInteger2(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Called once from the base onFinishInflate; attributes applied later do not reach the built
     * action.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        NextStepAction(targetResId, eventPayload, surveyQuestionId, animationDurationMs, nextActionCandidates, filter)
}
