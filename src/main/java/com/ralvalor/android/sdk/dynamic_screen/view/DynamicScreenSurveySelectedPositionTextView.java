/*
 * Shows, as its text, the 1-based position of one answer within a question's answer list, and
 * hands all of that logic to a UserAction chosen at construction. Outside the layout editor the
 * UserAction is the presenter, given a Screen that writes into this view and the shared
 * question-answer store. In the editor it is a do-nothing stub, so the preview never touches the
 * store. Ids come from XML attributes or the public setters, and attach and detach are forwarded
 * so the presenter listens to the store only while the view is in a window.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvalor.android.sdk.dynamic_screen.R;

import rendaria.DynamicScreenGraph;

import static rendaria.NonNullChecks.checkNotNull;

public class DynamicScreenSurveySelectedPositionTextView extends AppCompatTextView {

    /**
     * Built by a field initializer, which runs after the superclass constructor returns and before
     * any constructor body here, so it already exists when extractAttributes forwards the XML ids.
     */
    private final DynamicScreenSurveySelectedPositionTextViewContract.UserAction userAction = createUserAction();

    public static final String ds_surveySelectedPositionQuestionId = "ds_surveySelectedPositionQuestionId";
    public static final String ds_surveySelectedPositionAnswerId = "ds_surveySelectedPositionAnswerId";

    public DynamicScreenSurveySelectedPositionTextView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public DynamicScreenSurveySelectedPositionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public DynamicScreenSurveySelectedPositionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    // Creates

    private DynamicScreenSurveySelectedPositionTextViewContract.Screen createScreen() {
        // Routes the presenter's output to this TextView's own setText.
        return new DynamicScreenSurveySelectedPositionTextViewContract.Screen() {
            @Override
            public void setText(String text) {
                DynamicScreenSurveySelectedPositionTextView.this.setText(text);
            }
        };
    }

    private DynamicScreenSurveySelectedPositionTextViewContract.UserAction createUserAction() {
        // In the editor preview every call is dropped and the text stays whatever the XML sets.
        if (isInEditMode()) {
            return new DynamicScreenSurveySelectedPositionTextViewContract.UserAction() {

                @Override
                public void setQuestionId(String questionId) {

                }

                @Override
                public void setAnswerId(String answerId) {

                }

                @Override
                public void onAttachedToWindow() {

                }

                @Override
                public void onDetachedFromWindow() {

                }

            };
        }
        return new DynamicScreenSurveySelectedPositionTextViewPresenter(
                createScreen(),
                DynamicScreenGraph.getQuestionAnswerStore()
        );
    }

    // Attributes

    private void extractAttributes(Context context,
                                   AttributeSet attrs,
                                   int defStyle) {

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicScreenSurveySelectedPositionTextView,
                defStyle,
                0
        );

        // A missing attribute reads as null and is skipped, because the presenter's setters reject
        // null; each id that is forwarded recomputes the text at once.
        String questionId = a.getString(R.styleable.DynamicScreenSurveySelectedPositionTextView_ds_surveySelectedPositionQuestionId);
        if (questionId != null) {
            userAction.setQuestionId(questionId);
        }

        String answerId = a.getString(R.styleable.DynamicScreenSurveySelectedPositionTextView_ds_surveySelectedPositionAnswerId);
        if (answerId != null) {
            userAction.setAnswerId(answerId);
        }

        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();
    }

    // View life cycle

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs after super, and the presenter then registers its store listener and pushes the
        // current position.
        userAction.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters the store listener, so store changes no longer update a detached view.
        userAction.onDetachedFromWindow();
    }

    // Properties

    public void setAnswerId(String answerId) {
        // Null is rejected here before it reaches the presenter; a new id recomputes the text
        // immediately, whether the view is attached or not.
        checkNotNull(answerId);

        userAction.setAnswerId(answerId);
    }

    public void setQuestionId(String questionId) {
        checkNotNull(questionId);

        userAction.setQuestionId(questionId);
    }

}
