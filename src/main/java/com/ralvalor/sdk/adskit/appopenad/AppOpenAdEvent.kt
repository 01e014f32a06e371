package com.ralvalor.sdk.adskit.appopenad

import androidx.annotation.IntDef

/**
 * Event related to app open ad.
 *
 * @property status the status of the event.
 * @property metaPlacement the name of the app open ad placement.
 */
abstract class AppOpenAdEvent(

    @AppOpenAdStatus
    val status: Int,

    val metaPlacement: String

) {

    /**
     * Codes are grouped by layer: 1000s for the SDK, 2000s for mediation and 3000s for the ad
     * network. The network range starts at 3001, not 3000.
     */
    companion object {

        /** The ad display has been skipped. */
        const val AD_SDK_SHOW_SKIPPED = 1000

        /** The ad is displayed. */
        const val AD_SDK_SHOWN = 1001

        /** The ad has been loaded. */
        const val AD_SDK_LOADED = 1002

        /** The ad has been dismissed. */
        const val AD_SDK_DISMISSED = 1003

        /** The timeout has been reached. */
        const val AD_SDK_TIMEOUT = 1004


        /** The mediation layer attempt to load ad. */
        const val AD_MEDIATION_LOAD = 2000

        /** The mediation layer attempt to display ad. */
        const val AD_MEDIATION_TRY_TO_DISPLAY = 2001

        /** The mediation layer failed to load the ad. */
        const val AD_MEDIATION_LOAD_FAIL = 2002


        /** The ad has been loaded in the ad network layer. */
        const val AD_NETWORK_LOAD = 3001

        /** The ad is displayed in the ad network layer. */
        const val AD_NETWORK_SHOWN = 3002

        /** An error occurred in the ad network layer. */
        const val AD_NETWORK_ERROR = 3003

    }


    /**
     * @hide
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        AD_SDK_SHOW_SKIPPED,
        AD_SDK_SHOWN,
        AD_SDK_LOADED,
        AD_SDK_DISMISSED,
        AD_SDK_TIMEOUT,
        AD_MEDIATION_LOAD,
        AD_MEDIATION_TRY_TO_DISPLAY,
        AD_MEDIATION_LOAD_FAIL,
        AD_NETWORK_LOAD,
        AD_NETWORK_SHOWN,
        AD_NETWORK_ERROR,
    )
    /**
     * Source-retained, so lint checks it only at compile time. A new status constant must be
     * listed here too, or passing it is flagged.
     */
    annotation class AppOpenAdStatus

}
