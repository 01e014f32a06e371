/*
 * Sets layout width or height on any layout params, converting the value with
 * AttributeValues.getLayoutDimension; any other attribute returns false.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Layout attribute setter for the width and height of layout params.
 */
public final class LayoutParamsAttributeSetter implements LayoutAttributeSetter
{
    @Override
    public boolean accepts(final ViewGroup.LayoutParams layoutParams)
    {
        // Accepts every layout params type, because width and height are fields of the base class.
        return true;
    }

    @Override
    public boolean applyAttribute(final Context context, final ViewGroup.LayoutParams layoutParams,
                                  final String attribute, final String value)
    {
        switch (attribute)
        {
            case "android:layout_width":
            {
                layoutParams.width = AttributeValues.getLayoutDimension(context, value);
                break;
            }
            case "android:layout_height":
            {
                layoutParams.height = AttributeValues.getLayoutDimension(context, value);
                break;
            }
            // Unknown attributes leave the params unchanged and are reported as unhandled.
            default:
            {
                return false;
            }
        }

        return true;
    }
}
