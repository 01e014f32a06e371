/*
 * Turns ad-kit callbacks into logger events. attachAdsListeners registers one anonymous listener
 * per ad format, plus one for user consent and one for impression data, on AdsKit's static add
 * methods. Each listener switches on an integer status or event type and hands the event to a
 * private log method. Every log method first checks that the event is the concrete subclass its
 * status implies and throws IllegalStateException otherwise. Most then build a mimeren payload
 * object or a JSONObject and pass its JSON to EventLogger.logEvent under a name taken from
 * AdEventName. Statuses without a case, and all banner events, produce no log call.
 */
package com.ralvalor.sdk.appkits_helper_adskit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventLayerAdMediation;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventSdkShowSkipped;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.eventkit.AdRevenueLogger;
import com.ralvalor.sdk.eventkit.EventLogger;

import mimeren.AdEventName;
import mimeren.AdMediationEvent;
import mimeren.AppOpenAdSkippedEvent;
import mimeren.AppOpenAdTimeoutEvent;
import mimeren.InterstitialSkippedEvent;
import mimeren.RewardedVideoDisplayTimeoutEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage Ads events and send them to a logger.
 *
 * Events supported:
 *
 * <ul>
 * <li>Ad mediation request</li>
 * <li>Ad load request</li>
 * <li>Ad display request</li>
 * <li>Sdk ading (skip, timeout)</li>
 * <li>UserConsent pop display</li>
 * <li>UserConsent pop choice</li>
 * </ul>
 */
public final class AdsHelper {

    /**
     * Forwards one impression to the revenue logger. It maps the impression's ad type one-to-one
     * onto AdRevenueLogger.AdFormat and passes source, unit name, revenue and currency. The
     * network argument is a fixed constant, and the last two arguments are null. Only
     * ILRDEventImpressionDataMediationMax is accepted; any other subclass, or an ad type outside
     * the five cases, throws IllegalStateException out of the ILRD listener.
     */
    private static void logAdRevenue(AdRevenueLogger revenueLogger, ILRDEventImpressionData eventImpressionData) {
        if (!(eventImpressionData instanceof ILRDEventImpressionDataMediationMax)) {
            throw new IllegalStateException("sendILRDImpressionData not supported for this mediation: " + eventImpressionData.getClass().getName());
        }
        ILRDEventImpressionDataMediationMax ilrdEventImpressionDataMax = (ILRDEventImpressionDataMediationMax) eventImpressionData;
        // Every path through the switch either assigns this or throws, so adType is never null
        // when it reaches logAdRevenue.
        AdRevenueLogger.AdFormat adType = null;
        switch (ilrdEventImpressionDataMax.getAdType()) {
            case BANNER:
                adType = AdRevenueLogger.AdFormat.BANNER;
                break;
            case INTERSTITIAL:
                adType = AdRevenueLogger.AdFormat.INTERSTITIAL;
                break;
            case REWARDED:
                adType = AdRevenueLogger.AdFormat.REWARDED;
                break;
            case APP_OPEN:
                adType = AdRevenueLogger.AdFormat.APP_OPEN;
                break;
            case NATIVE:
                adType = AdRevenueLogger.AdFormat.NATIVE;
                break;
            default:
                throw new IllegalStateException("ILRDEventImpressionData.AdType not managed: " + ilrdEventImpressionDataMax.getAdType());
        }
        revenueLogger.logAdRevenue(
                ilrdEventImpressionDataMax.getAdSource(),
                ilrdEventImpressionDataMax.getAdUnitName(),
                adType,
                AdRevenueLogger.AdNetwork.APPLOVINMAX,
                ilrdEventImpressionDataMax.getRevenue(),
                ilrdEventImpressionDataMax.getAdCurrency(),
                null,
                null
        );
    }

    /**
     * Reached from status 1004 on the app-open listener. It builds an AppOpenAdTimeoutEvent from
     * the placement and timeout duration and logs its JSON under AdSdkAppOpenLoadTimeout.
     */
    private static void logAppOpenLoadTimeout(@NonNull EventLogger logger, @NonNull AppOpenAdEvent event) {
        if (!(event instanceof AppOpenAdEventLayerSdkTimeout)) {
            throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventLayerSdkTimeout");
        }
        AppOpenAdEventLayerSdkTimeout sdkEvent = (AppOpenAdEventLayerSdkTimeout) event;
        AppOpenAdTimeoutEvent adEvent = new AppOpenAdTimeoutEvent(sdkEvent.getMetaPlacement(), sdkEvent.getTimeOutDuration());
        logger.logEvent(AdEventName.AdSdkAppOpenLoadTimeout.getEventName(), adEvent.toJson());
    }

    /**
     * Logs impression data under AdILRDImpressionData with the payload {"med_id": ...,
     * "max_content": {"type": ..., "revenue_precision": ..., "revenue": ...}}. The type strings
     * copy the enum names except REWARDED, which is written as "REWARD", the same string the
     * rewarded mediation events use. An unsupported subclass or ad type throws before any JSON is
     * built.
     */
    private static void logIlrdImpressionEvent(@NonNull EventLogger logger, @NonNull ILRDEventImpressionData eventImpressionData) {
        if (!(eventImpressionData instanceof ILRDEventImpressionDataMediationMax)) {
            throw new IllegalStateException("sendILRDImpressionData not supported for this mediation: " + eventImpressionData.getClass().getName());
        }
        ILRDEventImpressionDataMediationMax ilrdEventImpressionDataMax = (ILRDEventImpressionDataMediationMax) eventImpressionData;
        String adTypeStr = null;
        switch (ilrdEventImpressionDataMax.getAdType()) {
            case BANNER:
                adTypeStr = "BANNER";
                break;
            case INTERSTITIAL:
                adTypeStr = "INTERSTITIAL";
                break;
            case REWARDED:
                adTypeStr = "REWARD";
                break;
            case APP_OPEN:
                adTypeStr = "APP_OPEN";
                break;
            case NATIVE:
                adTypeStr = "NATIVE";
                break;
            default:
                throw new IllegalStateException("ILRDEventImpressionData.AdType not managed: " + ilrdEventImpressionDataMax.getAdType());
        }
        JSONObject eventPayloadJson = new JSONObject();
        try {
            // The mediation id is read from AdsKit when the impression is logged, not from the
            // impression data itself.
            eventPayloadJson.put("med_id", AdsKit.getMediation().getMediationId());
            JSONObject maxContentJsonObject = new JSONObject();
            maxContentJsonObject.put("type", adTypeStr);
            maxContentJsonObject.put("revenue_precision", ilrdEventImpressionDataMax.getRevenuePrecision());
            maxContentJsonObject.put("revenue", ilrdEventImpressionDataMax.getRevenue());
            eventPayloadJson.put("max_content", maxContentJsonObject);
            // logEvent sits inside the try, so a failed put skips logging entirely rather than
            // sending a partial payload.
            logger.logEvent(AdEventName.AdILRDImpressionData.getEventName(), eventPayloadJson.toString());
        } catch (JSONException e) {
            // We ignore the error, we do not want to crash here if an exception thrown.
        }
    }

    /**
     * Reached from status 1000 on the interstitial listener. It builds an InterstitialSkippedEvent
     * from the placement and the skip reason and logs it under AdSdkInterstitialSkipped.
     */
    private static void logInterstitialSkipped(@NonNull EventLogger eventLogger, @NonNull InterstitialEvent interstitialEvent) {
        if (!(interstitialEvent instanceof InterstitialEventLayerSdkShowSkipped)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerSdkShowSkipped");
        }
        InterstitialEventLayerSdkShowSkipped sdkEvent = (InterstitialEventLayerSdkShowSkipped) interstitialEvent;
        InterstitialSkippedEvent adEvent = new InterstitialSkippedEvent(sdkEvent.getMetaPlacement(), sdkEvent.getReason());
        eventLogger.logEvent(AdEventName.AdSdkInterstitialSkipped.getEventName(), adEvent.toJson());
    }

    /**
     * Reached from status 3001 on the native listener. It logs AdMediationRequested with the type
     * string "NATIVE". Unlike the other formats, the id comes from getMediationId on
     * NativeAdEventMediation rather than getAdMediationId.
     */
    private static void logNativeMediationRequested(@NonNull EventLogger logger, @NonNull NativeAdEvent event) {
        if (!(event instanceof NativeAdEventMediation)) {
            throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventLayerAdMediation");
        }
        NativeAdEventMediation adEvent = (NativeAdEventMediation) event;
        AdMediationEvent adMediationEvent = new AdMediationEvent(
                adEvent.getMetaPlacement(),
                "NATIVE",
                adEvent.getMediationId(),
                adEvent.getAdMediationPlacement()
        );
        logger.logEvent(AdEventName.AdMediationRequested.getEventName(), adMediationEvent.toJson());
    }

    /**
     * Reached from status 2000 on the rewarded listener. It builds the same payload as
     * logRewardedMediationTryToDisplay, type "REWARD" with the mediation id and placement, and
     * differs only in logging it under AdMediationRequested.
     */
    private static void logRewardedMediationRequested(@NonNull EventLogger logger, @NonNull RewardedVideoEvent event) {
        if (!(event instanceof RewardedVideoEventLayerAdMediation)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerAdMediation");
        }
        RewardedVideoEventLayerAdMediation adEvent = (RewardedVideoEventLayerAdMediation) event;
        AdMediationEvent adMediationEvent = new AdMediationEvent(
                adEvent.getMetaPlacement(),
                "REWARD",
                adEvent.getAdMediationId(),
                adEvent.getAdMediationPlacement()
        );
        logger.logEvent(AdEventName.AdMediationRequested.getEventName(), adMediationEvent.toJson());
    }

    /**
     * Delegates with a null revenue logger. Impression data is then still logged as an event but
     * never forwarded to an AdRevenueLogger.
     */
    @Deprecated
    public static void attachAdsListeners(@NonNull Context context, @NonNull final EventLogger logger) {
        attachAdsListeners(context, logger, null);
    }

    /**
     * Context and logger must be non-null; revenueLogger may be null. Each call adds fresh
     * listener instances, and nothing here removes them. The listeners capture logger and
     * revenueLogger, so the same instances receive every later event.
     */
    public static void attachAdsListeners(@NonNull Context context, @NonNull final EventLogger logger, @Nullable final AdRevenueLogger revenueLogger) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(logger);

        AdsKit.addAppOpenAdListener(new AppOpenAdListener() {
            @Override
            public void onAppOpenAdEventReceived(AppOpenAdEvent appOpenAdEvent) {
                // Statuses 2001 and 2002 share one handler and both log AdMediationTryToDisplay.
                // Any status without a case leaves the switch without logging.
                switch (appOpenAdEvent.getStatus()) {
                    case 1000:
                        logAppOpenSkipped(logger, appOpenAdEvent);
                        break;
                    case 1004:
                        logAppOpenLoadTimeout(logger, appOpenAdEvent);
                        break;
                    case 2000:
                        logAppOpenMediationRequested(logger, appOpenAdEvent);
                        break;
                    case 2001:
                    case 2002:
                        logAppOpenMediationTryToDisplay(logger, appOpenAdEvent);
                        break;
                }
            }
        });
        AdsKit.addInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialEventReceived(InterstitialEvent interstitialEvent) {
                // Interstitials map only 2001 to a display attempt. Unlike app-open, 2002 is not
                // handled here and is dropped.
                switch (interstitialEvent.getStatus()) {
                    case 1000:
                        logInterstitialSkipped(logger, interstitialEvent);
                        break;
                    case 2000:
                        logInterstitialMediationRequested(logger, interstitialEvent);
                        break;
                    case 2001:
                        logInterstitialMediationTryToDisplay(logger, interstitialEvent);
                        break;
                }
            }
        });

        AdsKit.addBannerListener(new BannerListener() {
            @Override
            public void onBannerEventReceived(BannerEvent bannerEvent) {
                // Banner events are not logged.
                bannerEvent.getStatus();
            }
        });

        AdsKit.addNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeAdEventReceived(NativeAdEvent nativeAdEvent) {
                // Native ads log only status 3001, as a mediation request. The other formats use
                // 2000 for that event, so the numbering is per format.
                switch (nativeAdEvent.getStatus()) {
                    case 3001:
                        logNativeMediationRequested(logger, nativeAdEvent);
                        break;
                }
            }
        });

        AdsKit.addRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoEventReceived(RewardedVideoEvent rewardedVideoEvent) {
                // Rewarded video uses its own codes: 1001 routes to the timeout log and 2004 to
                // the display attempt. These differ from the app-open and interstitial mappings.
                switch (rewardedVideoEvent.getStatus()) {
                    case 1001:
                        logRewardedTimeout(logger, rewardedVideoEvent);
                        break;
                    case 2000:
                        logRewardedMediationRequested(logger, rewardedVideoEvent);
                        break;
                    case 2004:
                        logRewardedMediationTryToDisplay(logger, rewardedVideoEvent);
                        break;
                }
            }
        });

        AdsKit.addUserConsentListener(new UserConsentListener() {
            @Override
            public void onUserConsentEventReceived(UserConsentEvent userConsentEvent) {
                // The med_id payload is built before the event type is examined, so even unmapped
                // types read the mediation id. A JSONException returns before anything is logged.
                String eventPayload = null;
                JSONObject eventPayloadJson = new JSONObject();
                try {
                    eventPayloadJson.put("med_id", AdsKit.getMediation().getMediationId());
                } catch (JSONException e) {
                    // We ignore the error, we do not want to crash here if an exception thrown.
                    return;
                }
                eventPayload = eventPayloadJson.toString();

                AdEventName eventName;

                // Types 1 to 4 map to the four consent event names, and all four carry the same
                // med_id payload. Any other type returns without logging.
                switch (userConsentEvent.getEventType()) {
                    case 1:
                        eventName = AdEventName.UserConsentPopUpDisplay;
                        break;
                    case 2:
                        eventName = AdEventName.UserConsentPopUpClickYes;
                        break;
                    case 3:
                        eventName = AdEventName.UserConsentPopUpClickNo;
                        break;
                    case 4:
                        eventName = AdEventName.UserConsentPopUpSkippedAlreadyValidated;
                        break;
                    default:
                        return;
                }
                logger.logEvent(eventName.getEventName(), eventPayload);
            }
        });

        AdsKit.addILRDListener(new ILRDListener() {
            @Override
            public void onImpressionData(ILRDEventImpressionData ilrdEventImpressionData) {
                // The impression event is always logged first; revenue forwarding follows only
                // when a revenue logger was supplied. An unsupported subclass already throws in
                // logIlrdImpressionEvent, so logAdRevenue is not reached for it.
                logIlrdImpressionEvent(logger, ilrdEventImpressionData);
                if (revenueLogger != null) {
                    logAdRevenue(revenueLogger, ilrdEventImpressionData);
                }
            }
        });
    }

    /**
     * Reached from status 2000 on the app-open listener. It logs AdMediationRequested with type
     * "APP_OPEN" plus the mediation id and placement from AppOpenAdEventLayerAdMediation.
     */
    private static void logAppOpenMediationRequested(@NonNull EventLogger logger, @NonNull AppOpenAdEvent event) {
        if (!(event instanceof AppOpenAdEventLayerAdMediation)) {
            throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventLayerAdMediation");
        }
        AppOpenAdEventLayerAdMediation adEvent = (AppOpenAdEventLayerAdMediation) event;
        AdMediationEvent adMediationEvent = new AdMediationEvent(
                adEvent.getMetaPlacement(),
                "APP_OPEN",
                adEvent.getAdMediationId(),
                adEvent.getAdMediationPlacement()
        );
        logger.logEvent(AdEventName.AdMediationRequested.getEventName(), adMediationEvent.toJson());
    }

    /**
     * Reached from status 2000 on the interstitial listener. The meta placement is read from the
     * base InterstitialEvent, while the mediation id and mediation placement come from the cast
     * subclass. The result is logged as AdMediationRequested with type "INTERSTITIAL".
     */
    private static void logInterstitialMediationRequested(@NonNull EventLogger eventLogger, @NonNull InterstitialEvent interstitialEvent) {
        if (!(interstitialEvent instanceof InterstitialEventLayerAdMediation)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerAdMediation");
        }
        InterstitialEventLayerAdMediation mediationEvent = (InterstitialEventLayerAdMediation) interstitialEvent;
        AdMediationEvent adMediationEvent = new AdMediationEvent(
                interstitialEvent.getMetaPlacement(),
                "INTERSTITIAL",
                mediationEvent.getAdMediationId(),
                mediationEvent.getAdMediationPlacement()
        );
        eventLogger.logEvent(AdEventName.AdMediationRequested.getEventName(), adMediationEvent.toJson());
    }

    /**
     * Reached from status 2004 on the rewarded listener. The payload matches
     * logRewardedMediationRequested, but the event name is AdMediationTryToDisplay.
     */
    private static void logRewardedMediationTryToDisplay(@NonNull EventLogger logger, @NonNull RewardedVideoEvent event) {
        if (!(event instanceof RewardedVideoEventLayerAdMediation)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerAdMediation");
        }
        RewardedVideoEventLayerAdMediation adEvent = (RewardedVideoEventLayerAdMediation) event;
        AdMediationEvent adMediationEvent = new AdMediationEvent(
                adEvent.getMetaPlacement(),
                "REWARD",
                adEvent.getAdMediationId(),
                adEvent.getAdMediationPlacement()
        );
        logger.logEvent(AdEventName.AdMediationTryToDisplay.getEventName(), adMediationEvent.toJson());
    }

    /**
     * Reached from status 1000 on the app-open listener. It builds an AppOpenAdSkippedEvent from
     * the placement and reason and logs it under AdSdkAppOpenSkipped.
     */
    private static void logAppOpenSkipped(@NonNull EventLogger logger, @NonNull AppOpenAdEvent appOpenAdEvent) {
        if (!(appOpenAdEvent instanceof AppOpenAdEventSdkShowSkipped)) {
            throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventSdkShowSkipped");
        }
        AppOpenAdEventSdkShowSkipped sdkEvent = (AppOpenAdEventSdkShowSkipped) appOpenAdEvent;
        AppOpenAdSkippedEvent adEvent = new AppOpenAdSkippedEvent(sdkEvent.getMetaPlacement(), sdkEvent.getReason());
        logger.logEvent(AdEventName.AdSdkAppOpenSkipped.getEventName(), adEvent.toJson());
    }

    /**
     * Reached from status 2001 on the interstitial listener. The payload matches
     * logInterstitialMediationRequested, logged under AdMediationTryToDisplay instead.
     */
    private static void logInterstitialMediationTryToDisplay(@NonNull EventLogger eventLogger, @NonNull InterstitialEvent interstitialEvent) {
        if (!(interstitialEvent instanceof InterstitialEventLayerAdMediation)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerAdMediation");
        }
        InterstitialEventLayerAdMediation mediationEvent = (InterstitialEventLayerAdMediation) interstitialEvent;
        AdMediationEvent adMediationEvent = new AdMediationEvent(
                interstitialEvent.getMetaPlacement(),
                "INTERSTITIAL",
                mediationEvent.getAdMediationId(),
                mediationEvent.getAdMediationPlacement()
        );
        eventLogger.logEvent(AdEventName.AdMediationTryToDisplay.getEventName(), adMediationEvent.toJson());
    }

    /**
     * Reached from status 1001 on the rewarded listener. It builds a
     * RewardedVideoDisplayTimeoutEvent from the placement and getTimeoutDuration and logs it under
     * AdSdkRewardedVideoDisplayTimeout.
     */
    private static void logRewardedTimeout(EventLogger eventLogger, RewardedVideoEvent rewardedVideoEvent) {
        if (!(rewardedVideoEvent instanceof RewardedVideoEventLayerSdkTimeout)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerSdkTimeout");
        }
        RewardedVideoEventLayerSdkTimeout sdkEvent = (RewardedVideoEventLayerSdkTimeout) rewardedVideoEvent;
        RewardedVideoDisplayTimeoutEvent rewardedVideoDisplayTimeoutEvent = new RewardedVideoDisplayTimeoutEvent(sdkEvent.getMetaPlacement(), sdkEvent.getTimeoutDuration());
        eventLogger.logEvent(AdEventName.AdSdkRewardedVideoDisplayTimeout.getEventName(), rewardedVideoDisplayTimeoutEvent.toJson());
    }

    /**
     * Reached from both status 2001 and 2002 on the app-open listener, so either status yields the
     * same AdMediationTryToDisplay event with type "APP_OPEN".
     */
    private static void logAppOpenMediationTryToDisplay(@NonNull EventLogger logger, @NonNull AppOpenAdEvent event) {
        if (!(event instanceof AppOpenAdEventLayerAdMediation)) {
            throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventLayerAdMediation");
        }
        AppOpenAdEventLayerAdMediation appOpenAdEventLayer = (AppOpenAdEventLayerAdMediation) event;
        AdMediationEvent adMediationEvent = new AdMediationEvent(
                appOpenAdEventLayer.getMetaPlacement(),
                "APP_OPEN",
                appOpenAdEventLayer.getAdMediationId(),
                appOpenAdEventLayer.getAdMediationPlacement()
        );
        logger.logEvent(AdEventName.AdMediationTryToDisplay.getEventName(), adMediationEvent.toJson());
    }
}
