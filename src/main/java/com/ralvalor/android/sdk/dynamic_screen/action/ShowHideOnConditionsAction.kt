package com.ralvalor.android.sdk.dynamic_screen.action

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputInternalManager
import rendaria.QuestionAnswerStore

/**
 * Shows the target while every input text of [inputTextIds] holds a valid value and every question
 * of [questionIds] has an answer; otherwise gives it [hiddenVisibility].
 */
internal class ShowHideOnConditionsAction(
    targetResId: Int,
    val inputTextIds: List<String>,
    val questionIds: List<String>,
    val hiddenVisibility: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    fun applyToView(view: View, inputInternalManager: InputInternalManager, questionAnswerStore: QuestionAnswerStore) {
        val inputsFilled = inputTextIds.all { inputInternalManager.getInputTextValue(it) != null }
        val questionsAnswered = questionIds.all { questionAnswerStore.getAnswers(it).isNotEmpty() }
        view.visibility = if (inputsFilled && questionsAnswered) View.VISIBLE else hiddenVisibility
    }

    override fun toString(): String {
        return "ShowHideOnConditionsAction(inputTextIds=$inputTextIds, questionIds=$questionIds, " +
            "hiddenVisibility=$hiddenVisibility, nextActionCandidates=$nextActionCandidates)"
    }
}
