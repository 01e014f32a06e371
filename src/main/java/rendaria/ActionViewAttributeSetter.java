package rendaria;

import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenBaseActionView;

/**
 * Attribute setter for the action views built on {@link DynamicScreenBaseActionView}: each knows its
 * own "app:ds_*" attributes.
 */
public final class ActionViewAttributeSetter implements AttributeSetter<DynamicScreenBaseActionView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenBaseActionView;
    }

    @Override
    public boolean applyAttribute(final DynamicScreenBaseActionView view, final String attribute, final String value)
    {
        return view.applyAttribute(attribute, value);
    }
}
