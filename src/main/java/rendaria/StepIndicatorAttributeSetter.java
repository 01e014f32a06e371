/*
 * Applies the fill, page and stroke colors, the radius, the stroke width, and the centered and
 * snap flags to a horizontal multi-page step indicator view. Sizes are converted with
 * AttributeValues.getLayoutDimension and flags with getBoolean2; unknown attributes return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenHorizontalMultiPageContainerStepIndicatorView;

/**
 * Attribute setter for {@link DynamicScreenHorizontalMultiPageContainerStepIndicatorView}
 */
public final class StepIndicatorAttributeSetter implements AttributeSetter<DynamicScreenHorizontalMultiPageContainerStepIndicatorView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenHorizontalMultiPageContainerStepIndicatorView;
    }


    @Override
    public boolean applyAttribute(final DynamicScreenHorizontalMultiPageContainerStepIndicatorView view, final String attribute, final String value)
    {
        final Context context = view.getContext();

        switch (attribute)
        {
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewFillColor":
            {
                // A value starting with # is parsed directly. Otherwise the value is resolved into
                // a color state list and only its default color is kept, so state-dependent colors
                // collapse to one color.
                final int fillColor = value.startsWith("#") ?
                        AttributeValues.parseHexColor(value) :
                        AttributeValues.getColorStateList2(view.getContext(), value).getDefaultColor();

                view.setFillColor(fillColor);

                return true;
            }

            case "app:ds_horizontalMultiPageContainerStepIndicatorViewPageColor":
            {
                // The page color follows the same hex-or-reference rule as the fill color.
                final int pageColor = value.startsWith("#") ?
                        AttributeValues.parseHexColor(value) :
                        AttributeValues.getColorStateList2(view.getContext(), value).getDefaultColor();

                view.setPageColor(pageColor);

                return true;
            }

            case "app:ds_horizontalMultiPageContainerStepIndicatorViewRadius":
            {
                // The radius is converted into an int in the same way as layout dimensions before
                // it is set.
                final int radius = AttributeValues.getLayoutDimension(context, value);

                view.setRadius(radius);

                return true;
            }

            case "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor":
            {
                // The stroke color uses the same hex-or-default-color resolution as the other two
                // colors.
                final int strokeColor = value.startsWith("#") ?
                        AttributeValues.parseHexColor(value) :
                        AttributeValues.getColorStateList2(view.getContext(), value).getDefaultColor();

                view.setStrokeColor(strokeColor);

                return true;
            }

            case "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth":
            {
                // The stroke width uses the same dimension conversion as the radius.
                final int strokeWidth = AttributeValues.getLayoutDimension(context, value);

                view.setStrokeWidth(strokeWidth);

                return true;
            }

            case "app:ds_horizontalMultiPageContainerStepIndicatorViewCentered":
            {
                // Parsed with the view's context; it is passed to setCentered.
                final boolean centered = AttributeValues.getBoolean2(context, value);

                view.setCentered(centered);

                return true;
            }

            case "app:ds_horizontalMultiPageContainerStepIndicatorViewSnap":
            {
                // Parsed the same way as the centered flag before being passed to setSnap.
                final boolean snap = AttributeValues.getBoolean2(context, value);

                view.setSnap(snap);

                return true;
            }
        }

        // Reached for any attribute that none of the seven cases match.
        return false;
    }
}
