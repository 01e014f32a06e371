/*
 * Applies two attributes to a hide action view: a hide visibility string and a target view id. Any
 * other attribute returns false to mark it as unhandled.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView;

/**
 * Attribute setter for {@link com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView}
 */
public final class HideActionViewAttributeSetter implements AttributeSetter<DynamicScreenHideActionView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenHideActionView;
    }


    @Override
    public boolean applyAttribute(final DynamicScreenHideActionView view, final String attribute, final String value)
    {
        final Context context = view.getContext();

        switch (attribute)
        {
            case "app:ds_hideVisibility":
            {
                // The value may be a reference, so it is resolved to a string before being given
                // to the view.
                final String resolvedValue = AttributeValues.resolveReferenceString(context, value);
                view.setHideVisibility(resolvedValue);

                return true;
            }
            case "app:ds_target":
            {
                // Converts the target name into an int view id through AttributeValues.getViewId.
                final int targetResId = AttributeValues.getViewId(context, value);

                view.setTargetResId(targetResId);

                return true;
            }
        }

        return false;
    }
}
