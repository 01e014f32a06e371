/*
 * Applies three attributes to a register-with-Facebook action view: the target view id, the view
 * id of the terms acceptance checkbox, and an inverse flag for that checkbox. Id attributes are
 * converted through AttributeValues.getViewId and the flag through getBoolean2; unsupported
 * attributes return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterFacebookActionView;

/**
 * Attribute setter for {@link com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterFacebookActionView}
 */
public final class RegisterFacebookActionViewAttributeSetter implements AttributeSetter<DynamicScreenRegisterFacebookActionView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenRegisterFacebookActionView;
    }


    @Override
    public boolean applyAttribute(final DynamicScreenRegisterFacebookActionView view, final String attribute, final String value)
    {
        final Context context = view.getContext();

        switch (attribute)
        {
            case "app:ds_target":
            {
                final int targetResId = AttributeValues.getViewId(context, value);

                view.setTargetResId(targetResId);

                return true;
            }

            case "app:ds_termsAcceptanceCheckbox":
            {
                // The checkbox is referenced by name in the same way as the target and converted
                // into a view id.
                final int termsAcceptanceCheckboxResId = AttributeValues.getViewId(context, value);

                view.setTermsAcceptanceCheckboxResId(termsAcceptanceCheckboxResId);

                return true;
            }

            case "app:ds_termsAcceptanceCheckboxInverse":
            {
                // The flag is parsed with the view's context before it is stored on the view.
                final boolean termsAcceptanceCheckboxInverse = AttributeValues.getBoolean2(context, value);

                view.setTermsAcceptanceCheckboxInverse(termsAcceptanceCheckboxInverse);

                return true;
            }
        }

        // False marks the attribute as not handled by this setter.
        return false;
    }
}
