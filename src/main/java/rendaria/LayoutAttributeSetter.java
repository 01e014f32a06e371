package rendaria;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Applies the "android:layout_*" attributes of a page's layout text to layout params.
 */
public interface LayoutAttributeSetter
{
    boolean accepts(ViewGroup.LayoutParams layoutParams);

    /**
     * @return whether this setter knows the attribute (and applied it)
     */
    boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String attribute, String value);
}
