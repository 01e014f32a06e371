/*
 * Sets layout margins on any MarginLayoutParams from dimension text in page layouts; the left and
 * right spellings are stored as start and end margins.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Layout attribute setter for the margins of {@link ViewGroup.MarginLayoutParams}.
 */
public final class MarginLayoutParamsAttributeSetter implements LayoutAttributeSetter
{
    @Override
    public boolean accepts(final ViewGroup.LayoutParams layoutParams)
    {
        return layoutParams instanceof ViewGroup.MarginLayoutParams;
    }

    @Override
    public boolean applyAttribute(final Context context, final ViewGroup.LayoutParams layoutParams,
                                  final String attribute, final String value)
    {
        // The cast relies on accepts having been checked first, as the renderer does before every
        // call.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;

        switch (attribute)
        {
            case "android:layout_margin":
            {
                final int margin = AttributeValues.getLayoutDimensionOffset(context, value);
                params.setMargins(margin, margin, margin, margin);
                // Setting start and end as well keeps all four sides equal once start and end
                // margins are resolved for the layout direction; otherwise a start or end margin
                // set earlier would override left or right.
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
                return true;
            }
            case "android:layout_marginTop":
                params.topMargin = AttributeValues.getLayoutDimensionOffset(context, value);
                return true;
            case "android:layout_marginBottom":
                params.bottomMargin = AttributeValues.getLayoutDimensionOffset(context, value);
                return true;
            case "android:layout_marginStart":
            // Left is treated as start, so in a right-to-left layout this margin lands on the
            // right side.
            case "android:layout_marginLeft":
                params.setMarginStart(AttributeValues.getLayoutDimensionOffset(context, value));
                return true;
            case "android:layout_marginEnd":
            // Right is treated as end, the mirror of the left case above.
            case "android:layout_marginRight":
                params.setMarginEnd(AttributeValues.getLayoutDimensionOffset(context, value));
                return true;
        }

        return false;
    }
}
