/*
 * Pairs a survey question id with an answer id, the answer's type and a default flag.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class SurveyChoice(
	val questionId: String,
	val answerId: String,
	val answerType: AnswerType,
	val surveyChoiceDefault: Boolean
) {
	enum class AnswerType {
		SET,

		ADD,

		REMOVE,

		TOGGLE
	}
}
