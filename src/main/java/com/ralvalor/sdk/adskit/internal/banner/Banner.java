package com.ralvalor.sdk.adskit.internal.banner;

import android.view.View;

/**
 * One banner ad and the view that shows it.
 */
public interface Banner {
    View getView();
    void loadAd();
    void destroy();
}
