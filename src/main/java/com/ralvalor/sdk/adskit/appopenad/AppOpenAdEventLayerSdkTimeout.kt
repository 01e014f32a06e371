package com.ralvalor.sdk.adskit.appopenad

/**
 * Indicates a timeout event of the Ad SDK.
 *
 * @property timeOutDuration The duration of the timeout.
 */
class AppOpenAdEventLayerSdkTimeout internal constructor(

    @AppOpenAdStatus
    status: Int,

    metaPlacement: String,

    /** The duration of the timeout. */
    val timeOutDuration: Int,

) : AppOpenAdEvent(
    status = status,
    metaPlacement = metaPlacement,
)
