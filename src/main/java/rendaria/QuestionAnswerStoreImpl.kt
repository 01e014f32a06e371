/*
 * Stores each question's chosen answer ids in SharedPreferences and notifies registered listeners
 * after every write. Each mutation reads the current list through getAnswers, builds a new list
 * and hands it to store, which saves it and then calls onQuestionChanged. putAnswer and
 * removeAnswer return early when nothing would change, so listeners hear only of real changes.
 * updateAnswer always writes, replacing the list with its single id.
 */
package rendaria

import android.content.SharedPreferences
import org.json.JSONArray

/**
 * Keeps the survey answers in the preferences, each question's answer ids as a JSON array under
 * "question_<questionId>".
 */
internal class QuestionAnswerStoreImpl(private val sharedPreferences: SharedPreferences) : QuestionAnswerStore {

    private val listeners = mutableListOf<QuestionAnswerStore.QuestionListener>()

    override fun getAnswers(questionId: String): List<String> {
        val json = sharedPreferences.getString(key(questionId), null) ?: return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map { array.getString(it) }
    }

    override fun putAnswer(questionId: String, answerId: String) {
        val answers = getAnswers(questionId)
        if (answerId in answers) return
        store(questionId, answers + answerId)
    }

    override fun updateAnswer(questionId: String, answerId: String) {
        store(questionId, listOf(answerId))
    }

    override fun removeAnswer(questionId: String, answerId: String) {
        val answers = getAnswers(questionId)
        if (answerId !in answers) return
        store(questionId, answers - answerId)
    }

    private fun store(questionId: String, answers: List<String>) {
        sharedPreferences.edit().putString(key(questionId), JSONArray(answers).toString()).apply()
        // The list is copied first, so a listener that adds or removes listeners from its callback
        // cannot break this loop.
        listeners.toList().forEach { it.onQuestionChanged(questionId) }
    }

    private fun key(questionId: String) = "question_$questionId"

    override fun addListener(listener: QuestionAnswerStore.QuestionListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeListener(listener: QuestionAnswerStore.QuestionListener) {
        listeners.remove(listener)
    }
}
