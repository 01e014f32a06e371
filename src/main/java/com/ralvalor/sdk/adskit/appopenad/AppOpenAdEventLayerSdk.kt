package com.ralvalor.sdk.adskit.appopenad

/**
 * Event related to the Ad SDK in the app open ad.
 *
 * The [status] property indicates where we are in the lifetime of the ad.
 *
 * @property status The status of the app open ad.
 * @property metaPlacement The name of the app open ad placement.
 */
open class AppOpenAdEventLayerSdk internal constructor(

    @AppOpenAdStatus
    status: Int,

    metaPlacement: String,

) : AppOpenAdEvent(
    status = status,
    metaPlacement = metaPlacement,
)
