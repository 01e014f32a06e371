/*
 * Creates QuestionAnswerStoreImpl instances backed by a private SharedPreferences file obtained
 * from the DynamicScreenGraph context.
 */
package rendaria

import android.content.Context
import android.content.SharedPreferences

internal class SurveyInternalManagerFactory {

    private fun getPreferences(): SharedPreferences {
        // Android returns the same preferences for the same name, so every store created here
        // shares saved answers. MODE_PRIVATE restricts the file to this app.
        return DynamicScreenGraph.getContext().getSharedPreferences(
            "dynamic_screen_survey_manager",
            Context.MODE_PRIVATE
        )
    }

    fun createSurveyInternalManager(): QuestionAnswerStore {
        return QuestionAnswerStoreImpl(
            getPreferences()
        )
    }
}
