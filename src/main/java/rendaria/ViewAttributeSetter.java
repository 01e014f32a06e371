/*
 * Sets the attributes common to every View. Each case converts the raw string through an
 * AttributeValues helper using the view's context and returns true; an unknown name returns false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

/**
 * Attribute setter for every {@link View}: id, background, visibility, alpha, padding.
 */
public final class ViewAttributeSetter implements AttributeSetter<View>
{
    @Override
    public boolean accepts(final View view)
    {
        // Matches every view, including views that more specific setters also accept.
        return true;
    }

    @Override
    public boolean applyAttribute(final View view, final String attribute, final String value)
    {
        final Context context = view.getContext();

        switch (attribute)
        {
            case "android:id":
                view.setId(AttributeValues.getViewId(context, value));
                return true;
            case "android:background":
                // A literal color, or any drawable (or color) resource.
                if (value.startsWith("#"))
                {
                    view.setBackgroundColor(AttributeValues.parseHexColor(value));
                }
                else
                {
                    view.setBackground(AttributeValues.getDrawable2(context, value));
                }
                return true;
            case "android:visibility":
                view.setVisibility(AttributeValues.parseVisibility(value));
                return true;
            case "android:alpha":
                view.setAlpha(AttributeValues.getFloat(context, value));
                return true;
            case "android:padding":
            {
                // One value sets all four sides, replacing any padding set before.
                final int padding = AttributeValues.getLayoutDimension(context, value);
                view.setPadding(padding, padding, padding, padding);
                return true;
            }
            // Left and right are stored as start and end, so in a right-to-left layout
            // "paddingLeft" ends up on the right.
            case "android:paddingStart":
            case "android:paddingLeft":
                // Each single-side case rewrites one side and copies the other three from the
                // current relative padding, so order matters. paddingStart followed by padding
                // leaves the same padding on all sides, while padding followed by paddingStart
                // keeps the new start.
                view.setPaddingRelative(AttributeValues.getLayoutDimension(context, value), view.getPaddingTop(),
                                        view.getPaddingEnd(), view.getPaddingBottom());
                return true;
            case "android:paddingEnd":
            case "android:paddingRight":
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(),
                                        AttributeValues.getLayoutDimension(context, value), view.getPaddingBottom());
                return true;
            case "android:paddingTop":
                // paddingTop also uses setPaddingRelative so start and end values set earlier stay
                // relative.
                view.setPaddingRelative(view.getPaddingStart(), AttributeValues.getLayoutDimension(context, value),
                                        view.getPaddingEnd(), view.getPaddingBottom());
                return true;
            case "android:paddingBottom":
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(),
                                        view.getPaddingEnd(), AttributeValues.getLayoutDimension(context, value));
                return true;
            case "android:minHeight":
                view.setMinimumHeight(AttributeValues.getLayoutDimension(context, value));
                return true;
            case "android:minWidth":
                view.setMinimumWidth(AttributeValues.getLayoutDimension(context, value));
                return true;
            case "android:clickable":
                view.setClickable(AttributeValues.getBoolean2(context, value));
                return true;
            case "android:contentDescription":
                view.setContentDescription(AttributeValues.resolveStringResource(context, value));
                return true;
        }

        return false;
    }
}
