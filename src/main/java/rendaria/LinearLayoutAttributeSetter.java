/*
 * Sets orientation and gravity on LinearLayout views from page layouts; any other attribute
 * returns false.
 */
package rendaria;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Attribute setter for {@link LinearLayout}.
 */
public final class LinearLayoutAttributeSetter implements AttributeSetter<LinearLayout>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof LinearLayout;
    }

    @Override
    public boolean applyAttribute(final LinearLayout view, final String attribute, final String value)
    {
        switch (attribute)
        {
            case "android:orientation":
                // Only "vertical" or "1" give vertical; any other text, including "horizontal" or
                // a misspelling, gives horizontal.
                view.setOrientation("vertical".equals(value) || "1".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                return true;
            case "android:gravity":
                view.setGravity(AttributeValues.parseGravity(value));
                return true;
        }

        return false;
    }
}
