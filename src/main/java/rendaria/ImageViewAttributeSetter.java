/*
 * Applies image source, scale type, tint and adjustViewBounds attributes to ImageView instances,
 * and returns true only when it handled the attribute. Tint takes either a literal hex color or a
 * reference that is resolved into a color state list.
 */
package rendaria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

/**
 * Attribute setter for {@link ImageView}
 */
public final class ImageViewAttributeSetter implements AttributeSetter
{
    /** The list of colour states for tint */
    private int[][] stateColorStates = new int[][] {
            new int[] { android.R.attr.state_enabled }, // enabled
            new int[] { -android.R.attr.state_enabled }, // disabled
            new int[] { -android.R.attr.state_checked }, // unchecked
            new int[] { android.R.attr.state_pressed } // pressed
    };


    /**
     * Only values starting with @ are applied as a resource id; any other source value returns
     * false, so the attribute counts as unhandled.
     */
    private boolean applyImageSource(final ImageView imageView, final String value)
    {
        if (value.startsWith("@"))
        {
            final int imageSourceResId = AttributeValues.getResourceId(imageView.getContext(), value);

            imageView.setImageResource(imageSourceResId);

            return true;
        }

        return false;
    }


    @Override
    public boolean accepts(final View view)
    {
        return view instanceof ImageView;
    }


    @Override
    public boolean applyAttribute(final View view, final String attribute, final String value)
    {
        // The cast relies on accepts having matched; a view that is not an ImageView throws
        // ClassCastException.
        final ImageView imageView = (ImageView) view;
        final Context context = imageView.getContext();

        switch (attribute)
        {
            case "app:srcCompat":
            case "android:src":
            {
                return applyImageSource(imageView, value);
            }

            case "android:scaleType":
            {
                imageView.setScaleType(AttributeValues.parseScaleType(value));

                return true;
            }
            case "android:tint":
            case "app:tint":
            {
                // A hex color becomes a state list with the same color for all four listed states,
                // so the tint does not change with the enabled, checked or pressed state.
                if(value.startsWith("#"))
                {
                    int color = AttributeValues.parseHexColor(value);
                    imageView.setImageTintList(new ColorStateList(stateColorStates, new int[] { color, color, color, color }));
                } else
                {
                    // Values that are not hex colors are resolved with the view's context through
                    // AttributeValues.getColorStateList2.
                    imageView.setImageTintList(AttributeValues.getColorStateList2(context, value));
                }

                return true;
            }
            case "android:adjustViewBounds":
            {
                boolean isAdjustViewBounds = AttributeValues.getBoolean2(context, value);
                imageView.setAdjustViewBounds(isAdjustViewBounds);
                return true;
            }

        }

        return false;
    }
}
