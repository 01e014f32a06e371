/*
 * Collects a question id, an answer id, an answer type, a default flag and what to do on the
 * target. createAction wraps the first four in a SurveyChoice and passes it, with the target
 * action type, to a SurveyChoiceAction. createAction throws when either id was never set. Both
 * enum attributes are matched by upper-casing the value, so "toggle" selects TOGGLE.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice
import rendaria.AttributeValues

/**
 * Answers "app:ds_surveyAnswerId" to "app:ds_surveyQuestionId" when its target is clicked; "app:ds_surveyAnswerType" is set, add, remove or toggle, "app:ds_surveyActionOnTarget" nothing or toggle_selected.
 */
class DynamicScreenSurveyChoiceActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Null until ds_surveyQuestionId is applied; createAction requires it.
     */
    private var questionId: String? = null
    /**
     * Null until ds_surveyAnswerId is applied; createAction requires it as well.
     */
    private var answerId: String? = null
    /**
     * SET unless ds_surveyAnswerType says otherwise.
     */
    private var answerType: SurveyChoice.AnswerType = SurveyChoice.AnswerType.SET
    /**
     * false unless ds_surveyChoiceDefault is applied.
     */
    private var choiceDefault: Boolean = false
    /**
     * NOTHING unless ds_surveyActionOnTarget says otherwise.
     */
    private var actionOnTarget: SurveyChoiceAction.ActionOnTargetType = SurveyChoiceAction.ActionOnTargetType.NOTHING

    /**
     * Both enum keys go through valueOf on the upper-cased value, which throws
     * IllegalArgumentException for a name that is not a constant. Unknown keys go to the parent,
     * whose result is returned.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_surveyQuestionId" -> questionId = AttributeValues.resolveStringResource(context, value)
            "app:ds_surveyAnswerId" -> answerId = AttributeValues.resolveStringResource(context, value)
            "app:ds_surveyAnswerType" -> answerType = SurveyChoice.AnswerType.valueOf(value.uppercase())
            "app:ds_surveyChoiceDefault" -> choiceDefault = AttributeValues.getBoolean2(context, value)
            "app:ds_surveyActionOnTarget" -> actionOnTarget = SurveyChoiceAction.ActionOnTargetType.valueOf(value.uppercase())
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * Each missing id makes checkNotNull throw IllegalStateException with its own message. The
     * question id is checked before the answer id.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        SurveyChoiceAction(targetResId, SurveyChoice(checkNotNull(questionId) { "ds_surveyQuestionId is missing" }, checkNotNull(answerId) { "ds_surveyAnswerId is missing" }, answerType, choiceDefault), actionOnTarget, nextActionCandidates, filter)
}
