package com.ralvalor.android.sdk.dynamic_screen.survey

/**
 * The answers the user gave to the survey questions of the screens.
 */
interface SurveyManager {
    fun getSurveyChoiceAnswerId(questionId: String): List<String>
}
