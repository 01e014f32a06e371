package dalnonix;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax;

/**
 * Interface used for listening to MAX ad events
 */
public interface MaxAdEventListener
{
    /**
     * ID used to determine which format an ad belongs to.
     */
    enum AdFormat
    {
        /**
         * Tells callers which kind of MAX ad raised an event, because one listener receives
         * callbacks for every format. Parameters named adPlacement carry one of these values, not
         * a placement string.
         */
        APP_OPEN, BANNER, INTERSTITIAL, REWARDED, NATIVE
    }

    /**
     * Called when ad of any format is loaded successfully
     *
     * @param adPlacement    MAX placement
     * @param adUnitId       The unique identifier of the ad unit to load the ad for
     * @param ad             The ad object, containing ad information
     */
    void onAdLoaded(AdFormat adPlacement, final String adUnitId, final MaxAd ad);

    /**
     * Called when revenue is paid for an ad
     *
     * @param format        MAX placement
     * @param adUnitId      The unique identifier of the ad unit
     * @param ad            The ad object, containing ad information
     * @param impressionData The impression data of the ad
     */
    void onAdRevenuePaid(AdFormat format, final String adUnitId, final MaxAd ad, final ILRDEventImpressionDataMediationMax impressionData);

    /**
     * Called when an ad fails to load.
     *
     * @param adPlacement Format type of ad that failed to load
     * @param adUnitId    The unique identifier of the ad unit represented by the type of ad that failed to load
     * @param error       Contains details about the failed ad load
     */
    void onAdLoadFailed(AdFormat adPlacement, final String adUnitId, final MaxError error);

    /**
     * Called when an ad is displayed.
     *
     * @param adPlacement The format of the ad
     * @param adUnitId    The unique identifier of the ad unit
     * @param ad          The ad object, containing ad information
     */
    void onAdDisplayed(AdFormat adPlacement, final String adUnitId, final MaxAd ad);
}
