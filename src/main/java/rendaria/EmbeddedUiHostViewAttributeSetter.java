package rendaria;

import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenEmbeddedUiHostView;

/**
 * Attribute setter for {@link DynamicScreenEmbeddedUiHostView}: the id of the embedded ui, then the
 * class of the app's view it builds.
 */
public final class EmbeddedUiHostViewAttributeSetter implements AttributeSetter<DynamicScreenEmbeddedUiHostView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenEmbeddedUiHostView;
    }

    @Override
    public boolean applyAttribute(final DynamicScreenEmbeddedUiHostView view, final String attribute, final String value)
    {
        switch (attribute)
        {
            case "app:ds_embedded_ui_host_view_id":
                view.setEmbeddedUiId(value);
                return true;
            case "app:ds_embedded_ui_host_view_class_path":
                view.setEmbeddedUiHostClassPath(value);
                return true;
        }

        return false;
    }
}
