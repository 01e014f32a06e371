package dalnonix;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;

/**
 * MAX banner view whose height follows the adaptive banner size of the screen width
 */
public final class AdaptiveBannerView extends MaxAdView
{
    /**
     * @param adUnitId MAX ad unit id of the banner
     * @param context  Context of the screen showing the banner
     */
    public AdaptiveBannerView(final String adUnitId,
                              final Context context)
    {
        super(adUnitId, context);
    }
}
