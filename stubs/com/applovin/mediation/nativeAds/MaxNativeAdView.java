/*
 * Stand-in for AppLovin MAX's MaxNativeAdView (not served here): the app's native ad layout, inflated
 * from the binder, whose text views the placeholder ad fills.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {

    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void render(String title, String body, String advertiser, String callToAction) {
        setText(binder.titleTextViewId, title);
        setText(binder.bodyTextViewId, body);
        setText(binder.advertiserTextViewId, advertiser);
        setText(binder.callToActionButtonId, callToAction);
    }

    /** Frees the ad's assets so the view can show another ad. */
    public void recycle() {
        render("", "", "", "");
    }

    private void setText(int id, String text) {
        View view = id == 0 || id == View.NO_ID ? null : findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
