package com.ralvalor.sdk.adskit.appopenad

/**
 * Event related to the Ad Mediation layer of the app open ad.
 *
 * The [status] property indicates where we are in the lifetime of the ad.
 *
 * @property metaPlacement The name of the app open ad placement.
 * @property adMediationId The name of the ad mediation used to load the app open ad.
 * @property adMediationPlacement The ad unit id of the app open ad
 */
class AppOpenAdEventLayerAdMediation(

    @AppOpenAdStatus
    status: Int,

    metaPlacement: String,

    /** The name of the ad mediation id. */
    val adMediationId: String,

    /** The ad unit id of an Ad Mediation. */
    val adMediationPlacement: String,

) : AppOpenAdEvent(
    status = status,
    metaPlacement = metaPlacement,
)
