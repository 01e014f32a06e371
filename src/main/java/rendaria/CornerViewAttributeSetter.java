/*
 * Sets the corner radius on three corner view types from the one attribute it knows, parsing the
 * value as a layout dimension.
 */
package rendaria;

import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerFrameLayout;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerLinearLayout;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerView;

/**
 * Attribute setter for the corner radius of the corner views.
 */
public final class CornerViewAttributeSetter implements AttributeSetter<View>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenCornerFrameLayout || view instanceof DynamicScreenCornerLinearLayout
                || view instanceof DynamicScreenCornerView;
    }

    @Override
    public boolean applyAttribute(final View view, final String attribute, final String value)
    {
        // Any other attribute returns false without touching the view.
        if (!"app:ds_cornerRadius".equals(attribute))
        {
            return false;
        }
        final float radius = AttributeValues.getLayoutDimension(view.getContext(), value);
        // The three types share no setter type here, so each branch casts. The last branch relies
        // on accepts having admitted only these three types; any other view would fail the cast.
        if (view instanceof DynamicScreenCornerFrameLayout)
        {
            ((DynamicScreenCornerFrameLayout) view).setCornerRadius(radius);
        }
        else if (view instanceof DynamicScreenCornerLinearLayout)
        {
            ((DynamicScreenCornerLinearLayout) view).setCornerRadius(radius);
        }
        else
        {
            ((DynamicScreenCornerView) view).setCornerRadius(radius);
        }
        return true;
    }
}
