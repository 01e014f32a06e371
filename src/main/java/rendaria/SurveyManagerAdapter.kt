/*
 * Exposes the internal question answer store through the public SurveyManager interface by
 * forwarding answer lookups by question ID unchanged.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager

internal class SurveyManagerAdapter(
    private val surveyInternalManager: QuestionAnswerStore
) : SurveyManager {

    override fun getSurveyChoiceAnswerId(questionId: String): List<String> {
        return surveyInternalManager.getAnswers(questionId)
    }
}
