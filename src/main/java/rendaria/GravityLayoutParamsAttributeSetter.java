/*
 * Sets layout_gravity on FrameLayout and LinearLayout children, and layout_weight only on
 * LinearLayout children; false tells the renderer the attribute was not handled here.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Layout attribute setter for the gravity (and weight) of the children of frame and linear layouts.
 */
public final class GravityLayoutParamsAttributeSetter implements LayoutAttributeSetter
{
    @Override
    public boolean accepts(final ViewGroup.LayoutParams layoutParams)
    {
        return layoutParams instanceof FrameLayout.LayoutParams || layoutParams instanceof LinearLayout.LayoutParams;
    }

    @Override
    public boolean applyAttribute(final Context context, final ViewGroup.LayoutParams layoutParams,
                                  final String attribute, final String value)
    {
        switch (attribute)
        {
            case "android:layout_gravity":
            {
                final int gravity = AttributeValues.parseGravity(value);
                // Since accepts admits only these two params types, anything that is not
                // FrameLayout params is LinearLayout params; neither type extends the other.
                if (layoutParams instanceof FrameLayout.LayoutParams)
                {
                    ((FrameLayout.LayoutParams) layoutParams).gravity = gravity;
                }
                else
                {
                    ((LinearLayout.LayoutParams) layoutParams).gravity = gravity;
                }
                return true;
            }
            case "android:layout_weight":
                if (layoutParams instanceof LinearLayout.LayoutParams)
                {
                    ((LinearLayout.LayoutParams) layoutParams).weight = AttributeValues.getFloat(context, value);
                    return true;
                }
                // A weight on FrameLayout params is refused, so the renderer logs it as
                // unsupported unless another layout setter takes it.
                return false;
        }

        return false;
    }
}
