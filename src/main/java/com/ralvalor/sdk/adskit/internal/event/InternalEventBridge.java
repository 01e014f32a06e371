/*
 * Routes ad events from internal code to a single delegate through static entry points. install
 * stores one instance wrapping the delegate, and each static report method checks that an instance
 * exists, then forwards the event to the matching delegate method. There is one entry point per ad
 * format: banner, interstitial, app-open, rewarded and native. install must run before any report
 * call.
 */
package com.ralvalor.sdk.adskit.internal.event;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;

/**
 * Internal class to link AdsKit event to AdsKit API
 */
public class InternalEventBridge {

    private final EventDelegate delegate;

    /**
     * Replaced on every install, so the most recently installed delegate receives all later
     * events.
     */
    private static InternalEventBridge sInstance;

    /**
     * Implemented by the receiving side; each method takes exactly one event type, and the bridge
     * does no filtering.
     */
    public interface EventDelegate {
        void reportBannerEvent(BannerEvent bannerEvent);
        void reportInterstitialEvent(InterstitialEvent interstitialEvent);
        void reportAppOpenAdEvent(AppOpenAdEvent appOpenAdEvent);
        void reportRewardedVideoEvent(RewardedVideoEvent rewardedVideoEvent);
        void reportNativeAdEvent(NativeAdEvent nativeAdEvent);
    }

    private InternalEventBridge(EventDelegate eventDelegate) {
        // Checked again even though install already checks, so the private constructor itself also
        // rejects null.
        Precondition.checkNotNull(eventDelegate);

        this.delegate = eventDelegate;
    }

    /**
     * Calling install a second time swaps in the new delegate rather than failing.
     */
    public static void install(@NonNull EventDelegate eventDelegate) {
        Precondition.checkNotNull(eventDelegate);

        sInstance = new InternalEventBridge(eventDelegate);
    }

    /**
     * Called by every public report method, so a missing install surfaces as IllegalStateException
     * instead of a NullPointerException on sInstance.
     */
    private static void ensureInternalBridgeInstalled() {
        if (sInstance == null) {
            throw new IllegalStateException("No internal bridge found.");
        }
    }

    /**
     * The private forwarders pass events through unchecked, so a null event reaches the delegate
     * as null.
     */
    private void reportBannerEventInternal(BannerEvent bannerEvent) {
        delegate.reportBannerEvent(bannerEvent);
    }

    private void reportInterstitialEventInternal(InterstitialEvent interstitialEvent) {
        delegate.reportInterstitialEvent(interstitialEvent);
    }

    private void reportAppOpenAdEventInternal(AppOpenAdEvent appOpenAdEvent) {
        delegate.reportAppOpenAdEvent(appOpenAdEvent);
    }

    private void reportRewardedVideoEventInternal(RewardedVideoEvent rewardedVideoEvent) {
        delegate.reportRewardedVideoEvent(rewardedVideoEvent);
    }

    private void reportNativeAdEventInternal(NativeAdEvent nativeAdEvent) {
        delegate.reportNativeAdEvent(nativeAdEvent);
    }

    // Public methods

    public static void reportBannerEvent(BannerEvent bannerEvent) {
        // For example, a BannerEvent reported before install throws; after install(d) the same
        // event arrives at d.reportBannerEvent.
        ensureInternalBridgeInstalled();
        sInstance.reportBannerEventInternal(bannerEvent);
    }

    public static void reportInterstitialEvent(InterstitialEvent interstitialEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportInterstitialEventInternal(interstitialEvent);
    }

    public static void reportAppOpenAdEvent(AppOpenAdEvent appOpenAdEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportAppOpenAdEventInternal(appOpenAdEvent);
    }

    public static void reportRewardedVideoEvent(RewardedVideoEvent rewardedVideoEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportRewardedVideoEventInternal(rewardedVideoEvent);
    }

    public static void reportNativeAdEvent(NativeAdEvent nativeAdEvent) {
        ensureInternalBridgeInstalled();
        sInstance.reportNativeAdEventInternal(nativeAdEvent);
    }
}
