/*
 * Handles the two clipping attributes for any ViewGroup, parsing each value with
 * AttributeValues.getBoolean2 before calling the matching Android setter.
 */
package rendaria;

import android.view.View;
import android.view.ViewGroup;

public final class ViewGroupAttributes implements AttributeSetter<ViewGroup> {

    @Override
    public boolean accepts(View view) {
        return view instanceof ViewGroup;
    }

    @Override
    public boolean applyAttribute(ViewGroup view, String attributeFullName, String attributeValue) {
        // A switch on a null string throws NullPointerException, so the attribute name must not be
        // null.
        switch (attributeFullName) {
            case "android:clipChildren":
                view.setClipChildren(AttributeValues.getBoolean2(view.getContext(), attributeValue));
                return true;
            case "android:clipToPadding":
                view.setClipToPadding(AttributeValues.getBoolean2(view.getContext(), attributeValue));
                return true;
        }
        return false;
    }
}
