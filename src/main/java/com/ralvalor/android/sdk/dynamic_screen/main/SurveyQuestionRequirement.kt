/*
 * A requirement whose common identifier is the question id prefixed with "survey_question_".
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class SurveyQuestionRequirement(private val questionId: String) : Requirement() {
	override fun toCommonIdentifier(): String {
		return "survey_question_$questionId"
	}
}
