/*
 * Sets the question id and answer id of the survey selected-position text view from its two "app:"
 * layout attributes. Each value passes through AttributeValues.resolveStringResource with the
 * view's context first. applyAttribute returns true for those two names and false for any other,
 * telling the caller the attribute was not consumed.
 */
package rendaria;

import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSurveySelectedPositionTextView;

/**
 * Attribute setter for {@link DynamicScreenSurveySelectedPositionTextView}.
 */
public final class SurveySelectedPositionTextViewAttributeSetter implements AttributeSetter<DynamicScreenSurveySelectedPositionTextView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenSurveySelectedPositionTextView;
    }

    @Override
    public boolean applyAttribute(final DynamicScreenSurveySelectedPositionTextView view, final String attribute, final String value)
    {
        switch (attribute)
        {
            case "app:ds_surveySelectedPositionQuestionId":
                view.setQuestionId(AttributeValues.resolveStringResource(view.getContext(), value));
                return true;
            case "app:ds_surveySelectedPositionAnswerId":
                view.setAnswerId(AttributeValues.resolveStringResource(view.getContext(), value));
                return true;
        }

        return false;
    }
}
