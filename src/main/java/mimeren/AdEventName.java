/*
 * Maps each ad and user-consent event constant to the string returned by getEventName; all eleven
 * names end with the _v2 suffix.
 */
package mimeren;

public enum AdEventName {
    //ad events
    AdSdkInterstitialSkipped("adsdk_interstitial_skipped_v2"),
    AdSdkRewardedVideoDisplayTimeout("adsdk_rewarded_video_display_timeout_v2"),
    AdSdkAppOpenSkipped("adsdk_app_open_skipped_v2"),
    AdSdkAppOpenLoadTimeout("adsdk_app_open_load_timeout_v2"),
    AdMediationRequested("admediation_requested_v2"),
    AdMediationTryToDisplay("admediation_try_to_display_v2"),
    AdILRDImpressionData("adilrd_impression_data_v2"),
    // user consent events
    UserConsentPopUpDisplay("gdpr_popup_display_v2"),
    /**
     * The consent popup constants use gdpr_ prefixed names, and the yes click maps to click_ok
     * rather than click_yes.
     */
    UserConsentPopUpClickYes("gdpr_popup_click_ok_v2"),
    UserConsentPopUpClickNo("gdpr_popup_click_no_thanks_v2"),
    UserConsentPopUpSkippedAlreadyValidated("gdpr_popup_skip_already_validate_v2");

    /**
     * Set once from the enum literal; no two constants share the same string.
     */
    private final String eventName;

    AdEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
