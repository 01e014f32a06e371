/*
 * Applies only app:ds_target to a return-to-app action view, converting the value into a view id
 * through AttributeValues.getViewId. Every other attribute returns false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenReturnToAppActionView;

/**
 * Attribute setter for {@link com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenReturnToAppActionView}
 */
public final class ReturnToAppActionViewAttributeSetter implements AttributeSetter<DynamicScreenReturnToAppActionView>
{
    @Override
    public boolean accepts(final View view)
    {
        // The instanceof check also accepts subclasses of the view type.
        return view instanceof DynamicScreenReturnToAppActionView;
    }


    @Override
    public boolean applyAttribute(final DynamicScreenReturnToAppActionView view, final String attribute, final String value)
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
        }

        // Marks attributes other than app:ds_target as unhandled.
        return false;
    }
}
