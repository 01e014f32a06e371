/*
 * Declares the contract an ad backend fulfils for the kit: initialization with a version string,
 * config and a callback, plus access to separate managers for app-open, banner, interstitial and
 * rewarded ads, consent handling, impression-revenue listeners and native ad creation. Each
 * manager reports outcomes through its own nested Listener. The interstitial, rewarded and consent
 * managers take a single listener via setListener, while the app-open manager and the wrapper's
 * ILRD listeners use add/remove pairs. Ad calls are keyed by placement strings, and the
 * interstitial and rewarded managers also expect activity lifecycle calls from the host.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.banner.Banner;
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder;

import java.util.Set;

public interface AdsKitWrapper {
    /**
     * The callback has no arguments, so a listener reads the new state through
     * getInitializationStatus after being notified.
     */
    void initialize(String version, AdsConfig adsConfig, InitializationCallback initCallback);

    AppOpenAdManagerWrapper getAppOpenAdManagerWrapper();
    BannerManagerWrapper getBannerManagerWrapper();
    InterstitialManagerWrapper getInterstitialManagerWrapper();
    RewardedVideoManagerWrapper getRewardedVideoManagerWrapper();

    AdsKit.InitializationStatus getInitializationStatus();
    void setMuted(boolean muted);
    void showMediationDebugger();
    void showCreativeDebugger();

    void addILRDListener(ILRDListener listener);
    void removeILRDListener(ILRDListener listener);

    ConsentWrapper getConsentWrapper();
    /**
     * The consent flow is split in three steps: query whether to ask, show the consent activity,
     * or skip the check entirely.
     */
    boolean shouldAskUserConsent();
    void showConsentActivity(Activity activity);
    void skipConsentCheckStep();

    /**
     * A separate wrapper is created per placement; the caller loads it into a layout with a binder
     * and later calls destroyNativeAd.
     */
    CustomNativeAdWrapper createCustomNativeAdWrapper(String metaPlacement);

    //region Listener
    interface InitializationCallback {
        void onInitializationStatusChanged();
    }
    //endregion

    interface AppOpenAdManagerWrapper {
        void addListener(AppOpenAdManagerWrapper.Listener listener);
        void removeListener(AppOpenAdManagerWrapper.Listener listener);

        void loadAppOpenAd(String metaPlacement);
        boolean isAppOpenAdReady(String metaPlacement);
        void showAppOpenAd(String metaPlacement);

        //region Listener
        interface Listener {
            void onAppOpenAdLoaded(String metaPlacement);
            void onAppOpenAdFailed(String metaPlacement, String errorMessage);
            void onAppOpenAdShown(String metaPlacement);
            void onAppOpenAdDismissed(String metaPlacement);
        }
        //endregion
    }

    interface BannerManagerWrapper {
        /**
         * Creation takes a fixed height in dp, while getBannerHeightPx reports pixels, so callers
         * must not mix the two units.
         */
        Banner createBannerContainerView(Context context,
                                         String metaPlacement,
                                         String originMetaPlacement,
                                         boolean isAdaptive, int fixedHeightDp);
        int getBannerHeightPx(Context context);
    }

    interface InterstitialManagerWrapper {
        /**
         * Takes both a source and a destination placement; the readiness and show calls below are
         * keyed only by the destination one.
         */
        boolean loadInterstitial(Activity activity, String metaPlacement, String forcedMediationPlacement, String destinationMetaPlacement, boolean retry);
        boolean showInterstitial(Activity activity, String destinationMetaPlacement, String forcedMediationPlacement);

        boolean isInterstitialLoaded(String destinationMetaPlacement);
        boolean loadingPlacementsContainsKey(String metaPlacement);

        void setListener(Listener listener);

        /**
         * Lifecycle hooks the host forwards in addition to the Activity passed directly to load
         * and show.
         */
        void onActivityCreated(Activity activity);
        void onActivityDestroyed(Activity activity);

        //region Listener
        interface Listener {
            void onInterstitialLoadChanged(String metaPlacement, boolean isLoaded);
            void onInterstitialClicked();
            void onInterstitialShown(String metaPlacement);
            void onInterstitialDismissed(String metaPlacement);
            void onInterstitialFailed();
        }
        //endregion
    }

    interface RewardedVideoManagerWrapper {
        /**
         * Unlike the interstitial manager, load and show take no Activity and carry a shouldShow
         * flag plus a separate notification placement.
         */
        boolean loadRewardedVideo(String metaPlacement, String notificationPlacement, boolean shouldShow);
        boolean hasRewardedVideo(String metaPlacement);
        boolean showRewardedVideo(String metaPlacement, String notificationPlacement);

        void setListener(Listener listener);

        void onActivityCreated(Activity activity);
        void onActivityDestroyed(Activity activity);

        //region Listener
        interface Listener {
            void onRewardedVideoLoadSuccess(String metaPlacement);
            void onRewardedVideoLoadFailure(String metaPlacement, int errorCode);
            /**
             * Completion reports a set of placements rather than a single one, unlike the other
             * callbacks here.
             */
            void onRewardedVideoCompleted(Set<String> rewardedMetaPlacements);
            void onRewardedVideoStarted(String metaPlacement);
        }
        //endregion
    }

    interface ConsentWrapper {
        void setListener(Listener listener);
        void grandConsent();
        void revokeConsent();

        //region Listener
        interface Listener {
            /**
             * Boxed Boolean but marked non-null, so implementations are expected never to pass
             * null.
             */
            void onUserConsentChanged(@NonNull Boolean newConsent);
        }
        //endregion
    }

    interface CustomNativeAdWrapper {
        void setListener(Listener listener);
        void removeListener(Listener listener);
        void loadNativeAd(ViewGroup layout, CustomNativeAdViewBinder binder);
        void destroyNativeAd();

        //region Listener
        interface Listener {
            void onNativeAdLoaded(@NonNull String metaPlacement);
            void onNativeAdClicked();
            void onNativeAdLoadFailed();
            void onNativeAdExpired();
        }
        //endregion
    }
}
