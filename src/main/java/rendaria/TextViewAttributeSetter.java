/*
 * Maps android: text attributes onto any TextView, and so onto its subclasses. Each value is
 * converted by an AttributeValues helper using the view's context. The method returns true once it
 * has set a property and false for a name it does not know.
 */
package rendaria;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Attribute setter for {@link TextView} (and so buttons and edit texts).
 */
public final class TextViewAttributeSetter implements AttributeSetter<TextView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof TextView;
    }

    @Override
    public boolean applyAttribute(final TextView view, final String attribute, final String value)
    {
        final Context context = view.getContext();

        switch (attribute)
        {
            case "android:text":
                view.setText(AttributeValues.resolveReferenceString(context, value));
                return true;
            case "android:hint":
                view.setHint(AttributeValues.resolveReferenceString(context, value));
                return true;
            case "android:textSize":
                // COMPLEX_UNIT_PX makes setTextSize take the dimension as-is instead of scaling it
                // again as sp, which is TextView's default unit.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AttributeValues.getLayoutDimension(context, value));
                return true;
            case "android:textColor":
                // A value starting with "#" is a literal color parsed into one int. Anything else,
                // such as a resource reference, goes through AttributeValues.getColorStateList2.
                if (value.startsWith("#"))
                {
                    view.setTextColor(AttributeValues.parseHexColor(value));
                }
                else
                {
                    view.setTextColor(AttributeValues.getColorStateList2(context, value));
                }
                return true;
            case "android:gravity":
                view.setGravity(AttributeValues.parseGravity(value));
                return true;
            case "android:textStyle":
                // Passing the current typeface keeps the font family and changes only the style.
                view.setTypeface(view.getTypeface(), AttributeValues.parseTextStyle(value));
                return true;
            case "android:maxLines":
                view.setMaxLines(AttributeValues.getInteger2(context, value));
                return true;
            case "android:ellipsize":
                view.setEllipsize(AttributeValues.parseEllipsize(value));
                return true;
            case "android:textAllCaps":
                view.setAllCaps(AttributeValues.getBoolean2(context, value));
                return true;
            // The match is case-sensitive: "textPassword" and "numberPassword" both match, while
            // "password" falls through to plain text.
            case "android:inputType":
                // The password types mask the text; any other value is plain text.
                view.setInputType(value.contains("Password")
                                  ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                                  : InputType.TYPE_CLASS_TEXT);
                return true;
        }

        return false;
    }
}
