package com.ralvalor.sdk.adskit.banner;

/**
 * Callback to be invoked when banner events happen.
 */
public interface BannerListener {
    void onBannerEventReceived(BannerEvent bannerEvent);
}
