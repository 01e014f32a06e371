package rendaria;

import android.view.View;

/**
 * Applies the attributes of a page's layout text (e.g. "android:text", "app:ds_target") to the
 * views of one type.
 */
public interface AttributeSetter<T extends View>
{
    boolean accepts(View view);

    /**
     * @return whether this setter knows the attribute (and applied it)
     */
    boolean applyAttribute(T view, String attribute, String value);
}
