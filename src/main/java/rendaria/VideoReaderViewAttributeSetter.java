/*
 * Applies the video reader view's six "app:" attributes, each name joining "app:" to a
 * compile-time constant of that view class. Source uri and ratio reference are passed on as raw
 * strings. Ratio sizes go through AttributeValues.getFloat, and the looping and audio-focus flags
 * through AttributeValues.getBoolean2, all with the view's context. An unmatched name returns
 * false, and a null name throws NullPointerException from the switch.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView;

/**
 * Attribute setter for {@link DynamicScreenVideoReaderView}.
 */
public final class VideoReaderViewAttributeSetter implements AttributeSetter<DynamicScreenVideoReaderView>
{
    @Override
    public boolean accepts(final View view)
    {
        return view instanceof DynamicScreenVideoReaderView;
    }

    @Override
    public boolean applyAttribute(final DynamicScreenVideoReaderView view, final String attribute, final String value)
    {
        final Context context = view.getContext();

        switch (attribute)
        {
            case "app:" + DynamicScreenVideoReaderView.ds_videoReaderSrcUri:
                view.setSourceUri(value);
                return true;
            case "app:" + DynamicScreenVideoReaderView.ds_videoReaderRatioWidth:
                view.setRatioWidth(AttributeValues.getFloat(context, value));
                return true;
            case "app:" + DynamicScreenVideoReaderView.ds_videoReaderRatioHeight:
                view.setRatioHeight(AttributeValues.getFloat(context, value));
                return true;
            case "app:" + DynamicScreenVideoReaderView.ds_videoReaderRatioReference:
                view.setRatioReference(value);
                return true;
            case "app:" + DynamicScreenVideoReaderView.ds_videoReaderLooping:
                view.setVideoLooping(AttributeValues.getBoolean2(context, value));
                return true;
            case "app:" + DynamicScreenVideoReaderView.ds_videoReaderRequestAudioFocus:
                view.setVideoRequestAudioFocus(AttributeValues.getBoolean2(context, value));
                return true;
        }

        return false;
    }
}
