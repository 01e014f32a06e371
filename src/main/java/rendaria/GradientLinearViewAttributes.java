/*
 * Applies layout attributes to a gradient linear view: accepts checks the view type, then
 * applyAttribute maps the start color, end color and orientation names to setters and reports
 * whether it handled the name.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenGradientLinearView;

public final class GradientLinearViewAttributes implements AttributeSetter<DynamicScreenGradientLinearView> {

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenGradientLinearView;
    }

    @Override
    public boolean applyAttribute(DynamicScreenGradientLinearView view, String attributeFullName, String attributeValue) {
        Context context = view.getContext();
        switch (attributeFullName) {
            case "app:ds_gradientLinearViewStartColor":
                // Both colors are resolved through AttributeValues.getColor2 with the view's own
                // context before being set.
                view.setStartColor(AttributeValues.getColor2(context, attributeValue));
                return true;
            case "app:ds_gradientLinearViewEndColor":
                view.setEndColor(AttributeValues.getColor2(context, attributeValue));
                return true;
            case "app:ds_gradientLinearViewOrientation":
                // Orientation is passed to the view as raw text, with no parsing here.
                view.setOrientation(attributeValue);
                return true;
        }
        // False means the name was not handled, and nothing on the view changed.
        return false;
    }
}
