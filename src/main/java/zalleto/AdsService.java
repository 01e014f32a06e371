/*
 * Declares the ads operations. The kit is initialized with the SDK configuration and an event
 * manager. Each format then has its own load, readiness and show calls, and results come back as
 * return values, Kotlin function callbacks or calls to the registered AdsListener instances.
 */
package zalleto;

import android.app.Activity;
import android.view.ViewGroup;

import com.ralvalor.sdk.publishing.Configuration;
import com.ralvalor.sdk.publishing.MwmNativeAdBinder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The ads kit as the publishing SDK uses it.
 */
public interface AdsService {
    void initialize(Configuration configuration, EventManager eventManager);

    AdsStatus getStatus();

    void addListener(AdsListener listener);

    void removeListener(AdsListener listener);

    boolean isWaitingForGdprConsent();

    void showConsentForm(Activity activity);

    void loadInterstitialAd(Activity activity);

    /**
     * Unlike showInterstitialAd, this reports through its boolean return value rather than a
     * callback.
     */
    boolean showInterstitialIfReady(Activity activity);

    /**
     * A Java caller implements Function1 here and must return Unit.INSTANCE from invoke.
     */
    void showInterstitialAd(Activity activity, Function1<Boolean, Unit> onInterstitialCompleted);

    boolean requestRewardedVideo();

    void loadRewardedVideo(Function1<Boolean, Unit> onVideoLoaded);

    boolean isRewardedVideoReady();

    /**
     * The same Function1 contract applies: the callback gets one Boolean and returns Unit.
     */
    void showRewardedVideoAd(Function1<Boolean, Unit> onCompleted);

    void loadAppOpenAd();

    void showAppOpenAd();

    boolean isAppOpenAdAvailable();

    boolean isInitDelayPassed();

    void loadNativeAd(MwmNativeAdBinder mwmBinder, ViewGroup view);

    void destroyNativeAd(ViewGroup view);
}
