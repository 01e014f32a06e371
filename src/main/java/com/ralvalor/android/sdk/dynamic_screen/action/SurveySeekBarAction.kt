/*
 * Binds a seek bar to a survey question: the instance names the question whose answer the bar's
 * progress becomes, and the companion reads a stored answer back onto either kind of seek bar.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.widget.SeekBar
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar
import rendaria.BaseAction
import rendaria.QuestionAnswerStore

/**
 * Stores the progress of the target seek bar as the answer to [questionId].
 */
internal class SurveySeekBarAction(
    targetResId: Int,
    val questionId: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    /**
     * Omits the target id and the filter.
     */
    override fun toString(): String {
        return "SurveySeekBarAction(questionId='$questionId', nextActionCandidates=$nextActionCandidates)"
    }

    /**
     * Both restoreProgress overloads share storedProgress and differ only in how the value is
     * written to the bar.
     */
    companion object {
        /**
         * Puts back on the seek bar the answer already stored for [questionId], if any.
         */
        fun restoreProgress(seekBar: SeekBar, questionAnswerStore: QuestionAnswerStore, questionId: String) {
            // Only the first stored answer counts; with no answer, or one that isn't an integer,
            // the bar keeps its progress. For example "42" sets 42, while "4.5" or "" changes
            // nothing.
            storedProgress(questionAnswerStore, questionId)?.let { seekBar.progress = it }
        }

        /**
         * A DynamicScreenSeekBar is set through setProgressValue, not through the progress
         * property.
         */
        fun restoreProgress(seekBar: DynamicScreenSeekBar, questionAnswerStore: QuestionAnswerStore, questionId: String) {
            storedProgress(questionAnswerStore, questionId)?.let { seekBar.setProgressValue(it) }
        }

        /**
         * toIntOrNull turns unparsable text into null, so a bad stored answer never throws here.
         */
        private fun storedProgress(questionAnswerStore: QuestionAnswerStore, questionId: String): Int? =
            questionAnswerStore.getAnswers(questionId).firstOrNull()?.toIntOrNull()
    }
}
