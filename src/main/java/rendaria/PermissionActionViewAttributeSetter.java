/*
 * Applies the permission action view's own "app:" layout attributes to that view. Each case label
 * joins "app:" to a constant of the view class, so Java's string switch needs those constants to
 * be compile-time Strings. applyAttribute returns true only for a name it set and false otherwise,
 * and a null attribute name throws NullPointerException from the switch.
 */
package rendaria;

import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenPermissionActionView;

/**
 * Attribute setter for {@link DynamicScreenPermissionActionView}.
 */
public final class PermissionActionViewAttributeSetter implements AttributeSetter<DynamicScreenPermissionActionView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenPermissionActionView;
    }

    @Override
    public boolean applyAttribute(final DynamicScreenPermissionActionView view, final String attribute, final String value)
    {
        switch (attribute)
        {
            case "app:" + DynamicScreenPermissionActionView.TARGET_ATTRIBUTE:
                // The value is a view id reference, turned into an int id by
                // AttributeValues.getViewId using the view's context.
                view.setTargetResId(AttributeValues.getViewId(view.getContext(), value));
                return true;
            case "app:" + DynamicScreenPermissionActionView.PERMISSION_NAMES_ATTRIBUTE:
                view.setPermissionNames(value);
                return true;
            case "app:" + DynamicScreenPermissionActionView.EXECUTE_NEXT_ACTIONS_CONDITION_ATTRIBUTE:
                view.setPermissionExecuteNextActionsConditionString(value);
                return true;
        }

        return false;
    }
}
