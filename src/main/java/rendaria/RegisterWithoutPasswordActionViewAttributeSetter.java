/*
 * Applies attributes to a register-without-password action view: the target view id, the terms
 * acceptance checkbox view id, the checkbox inverse flag, and the view id of the email field. View
 * names go through AttributeValues.getViewId and the flag through getBoolean2; unsupported
 * attributes return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterWithoutPasswordActionView;

/**
 * Attribute setter for {@link com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterWithoutPasswordActionView}
 */
public final class RegisterWithoutPasswordActionViewAttributeSetter implements AttributeSetter<DynamicScreenRegisterWithoutPasswordActionView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenRegisterWithoutPasswordActionView;
    }


    @Override
    public boolean applyAttribute(final DynamicScreenRegisterWithoutPasswordActionView view, final String attribute, final String value)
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
                // Converts the checkbox name into a view id in the same way as the target.
                final int termsAcceptanceCheckboxResId = AttributeValues.getViewId(context, value);

                view.setTermsAcceptanceCheckboxResId(termsAcceptanceCheckboxResId);

                return true;
            }

            case "app:ds_termsAcceptanceCheckboxInverse":
            {
                // The boolean is parsed with the view's context before being set on the view.
                final boolean termsAcceptanceCheckboxInverse = AttributeValues.getBoolean2(context, value);

                view.setTermsAcceptanceCheckboxInverse(termsAcceptanceCheckboxInverse);

                return true;
            }

            case "app:ds_registerWithoutPasswordActionEmail":
            {
                // The email attribute names a view too, so it is converted into a view id rather
                // than stored as text.
                final int emailResId = AttributeValues.getViewId(context, value);

                view.setEmail(emailResId);

                return true;
            }
        }

        // Reached for any attribute outside these four cases.
        return false;
    }
}
