/*
 * Lets filter views handle their own page-layout attributes by passing each one to the view's
 * applyAttribute.
 */
package rendaria;

import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBaseFilterView;

/**
 * Attribute setter for the filter views built on {@link DynamicScreenBaseFilterView}.
 */
public final class FilterViewAttributeSetter implements AttributeSetter<DynamicScreenBaseFilterView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenBaseFilterView;
    }

    @Override
    public boolean applyAttribute(final DynamicScreenBaseFilterView view, final String attribute, final String value)
    {
        // The view's answer is returned unchanged, so a false result lets the renderer try the
        // remaining setters.
        return view.applyAttribute(attribute, value);
    }
}
