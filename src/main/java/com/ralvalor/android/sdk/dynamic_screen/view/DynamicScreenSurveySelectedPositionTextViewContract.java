/*
 * Splits the selected-position text view from its presenter: Screen takes the text to show, and
 * UserAction takes the question and answer ids and the window attach and detach events.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

/**
 * Contract between {@link DynamicScreenSurveySelectedPositionTextView} and its presenter.
 */
interface DynamicScreenSurveySelectedPositionTextViewContract {

    interface Screen {
        void setText(String text);
    }

    interface UserAction {
        void setQuestionId(String questionId);

        void setAnswerId(String answerId);

        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
