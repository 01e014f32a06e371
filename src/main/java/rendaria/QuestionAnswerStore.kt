/*
 * Declares a store of answer ids for each question id, with put, update and remove operations.
 * Listeners registered on it receive a question id through onQuestionChanged.
 */
package rendaria

interface QuestionAnswerStore {
    fun getAnswers(questionId: String): List<String>
    fun putAnswer(questionId: String, answerId: String)
    fun updateAnswer(questionId: String, answerId: String)
    fun removeAnswer(questionId: String, answerId: String)
    fun addListener(listener: QuestionListener)
    fun removeListener(listener: QuestionListener)

    interface QuestionListener {
        fun onQuestionChanged(questionId: String)
    }
}
