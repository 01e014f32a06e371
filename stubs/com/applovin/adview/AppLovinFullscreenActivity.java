/*
 * Stand-in for AppLovin's AppLovinFullscreenActivity (the SDK is not served here; its manifest
 * registers this activity): shows a full-screen placeholder ad with a close button, tells the ad
 * when it is displayed and when it is closed.
 */
package com.applovin.adview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.mediation.FullscreenAd;

public final class AppLovinFullscreenActivity extends Activity {

    public static final String EXTRA_SHOW_ID = "com.applovin.show_id";

    private FullscreenAd ad;
    private int showId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showId = getIntent().getIntExtra(EXTRA_SHOW_ID, -1);
        ad = FullscreenAd.showing(showId);
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        TextView placeholder = new TextView(this);
        // Only a text placeholder and a close button are shown here, where AppLovin's activity
        // shows the loaded ad's creative.
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        layout.addView(placeholder, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        layout.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(layout);
        ad.onDisplayed();
    }

    @Override
    public void finish() {
        super.finish();
        if (ad != null) {
            FullscreenAd closed = ad;
            ad = null;
            closed.onHidden(showId);
        }
    }
}
