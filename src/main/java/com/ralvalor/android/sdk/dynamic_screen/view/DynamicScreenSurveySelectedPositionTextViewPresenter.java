/*
 * Turns a question id and an answer id into display text: the answer's 1-based index in the
 * store's answer list for that question, or an empty string. Each id change, each attach and each
 * store change for the selected question recomputes the text from the store and pushes it to the
 * Screen. The store listener is added in onAttachedToWindow and removed in onDetachedFromWindow,
 * so these calls must stay paired.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import rendaria.QuestionAnswerStore;

import static rendaria.NonNullChecks.checkNotNull;

class DynamicScreenSurveySelectedPositionTextViewPresenter implements DynamicScreenSurveySelectedPositionTextViewContract.UserAction {

    private final DynamicScreenSurveySelectedPositionTextViewContract.Screen screen;

    private final QuestionAnswerStore surveyRepository;

    private String selectedQuestionId;
    private String selectedAnswerId;

    /**
     * Created once as a field, so the same instance is both added and removed. Changes to other
     * questions are ignored; with no question selected, equals(null) is false, so every change is
     * ignored.
     */
    private final QuestionAnswerStore.QuestionListener answerListener = createAnswerListener();

    public DynamicScreenSurveySelectedPositionTextViewPresenter(
            DynamicScreenSurveySelectedPositionTextViewContract.Screen screen,
            QuestionAnswerStore surveyRepository
    ) {

        // Params
        checkNotNull(screen);
        checkNotNull(surveyRepository);

        this.screen = screen;

        this.surveyRepository = surveyRepository;
    }

    // Creates

    private QuestionAnswerStore.QuestionListener createAnswerListener() {
        return new QuestionAnswerStore.QuestionListener() {
            @Override
            public void onQuestionChanged(String questionId) {
                if (!questionId.equals(selectedQuestionId)) {
                    return;
                }

                pushPosition();
            }
        };
    }

    // Events

    // Returns the 1-based position of the selected answer, or an empty string if not found
    private String getSelectedPosition() {

        // Example: answers [a, b, c] with answer id b gives "2"; answer id d, or either id still
        // null, gives "".
        String questionId = selectedQuestionId;
        String answerId = selectedAnswerId;
        if (questionId != null && answerId != null) {

            int intPosition = 1;

            for (String iAnswerId : surveyRepository.getAnswers(questionId)) {
                if (answerId.equals(iAnswerId)) {
                    return intPosition + "";
                }
                intPosition++;
            }
        }
        return "";
    }

    private void pushPosition() {
        String position = getSelectedPosition();
        screen.setText(position);
    }

    @Override
    public void setQuestionId(String questionId) {

        checkNotNull(questionId);

        selectedQuestionId = questionId;

        // Pushes at once, even while detached, so the text matches the new id before any store
        // change arrives.
        pushPosition();
    }

    @Override
    public void setAnswerId(String answerId) {

        checkNotNull(answerId);

        selectedAnswerId = answerId;

        pushPosition();
    }

    @Override
    public void onAttachedToWindow() {

        surveyRepository.addListener(answerListener);

        // Pushes on attach so changes made while detached, when no listener was registered, are
        // reflected.
        pushPosition();
    }

    @Override
    public void onDetachedFromWindow() {

        surveyRepository.removeListener(answerListener);
    }

}
