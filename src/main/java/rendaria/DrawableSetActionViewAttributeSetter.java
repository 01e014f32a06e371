/*
 * Matches the attribute name against four keys, hands the value to the view's matching setter and
 * returns whether a key matched.
 */
package rendaria;

import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenDrawableSetActionView;

/**
 * Attribute setter for {@link DynamicScreenDrawableSetActionView}: its target and the urls of its
 * source, background and foreground (the default ones, for every density).
 */
public final class DrawableSetActionViewAttributeSetter implements AttributeSetter<DynamicScreenDrawableSetActionView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenDrawableSetActionView;
    }

    @Override
    public boolean applyAttribute(final DynamicScreenDrawableSetActionView view, final String attribute, final String value)
    {
        switch (attribute)
        {
            // Each label joins "app:" with one of the view's key constants. A String case label
            // must be a compile-time constant, so these keys are constants.
            case "app:" + DynamicScreenDrawableSetActionView.targetKey:
                // The value names a view, and it is turned into that view's resource id using the
                // view's context.
                view.setTargetResId(AttributeValues.getViewId(view.getContext(), value));
                return true;
            case "app:" + DynamicScreenDrawableSetActionView.srcUrlKey:
                view.setSrcUrl(DrawableDensity.Density.Default, value);
                return true;
            case "app:" + DynamicScreenDrawableSetActionView.backgroundUrlKey:
                view.setBackgroundUrl(DrawableDensity.Density.Default, value);
                return true;
            case "app:" + DynamicScreenDrawableSetActionView.foregroundUrlKey:
                view.setForegroundUrl(DrawableDensity.Density.Default, value);
                return true;
        }

        // Unknown attributes, including those handled by other setters, leave the view untouched
        // and return false.
        return false;
    }
}
