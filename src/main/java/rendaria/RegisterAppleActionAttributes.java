/*
 * Applies attributes to a register-apple action view: after accepts checks the type,
 * applyAttribute turns the target and terms-checkbox names into view ids and the inverse flag into
 * a boolean, returning true when handled.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterAppleActionView;

public final class RegisterAppleActionAttributes implements AttributeSetter<DynamicScreenRegisterAppleActionView> {

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenRegisterAppleActionView;
    }

    @Override
    public boolean applyAttribute(DynamicScreenRegisterAppleActionView view, String attributeFullName, String attributeValue) {
        Context context = view.getContext();
        switch (attributeFullName) {
            case "app:ds_target":
                // Both the target and the checkbox values are resolved to view ids through
                // AttributeValues.getViewId using the view's context.
                view.setTargetResId(AttributeValues.getViewId(context, attributeValue));
                return true;
            case "app:ds_termsAcceptanceCheckbox":
                view.setTermsAcceptanceCheckboxResId(AttributeValues.getViewId(context, attributeValue));
                return true;
            case "app:ds_termsAcceptanceCheckboxInverse":
                view.setTermsAcceptanceCheckboxInverse(AttributeValues.getBoolean2(context, attributeValue));
                return true;
        }
        // Any other attribute name returns false and leaves the view unchanged.
        return false;
    }
}
