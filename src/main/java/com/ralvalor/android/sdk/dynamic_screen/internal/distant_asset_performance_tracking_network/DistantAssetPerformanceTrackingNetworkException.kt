package com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network

/**
 * A batch of asset tracking events could not be delivered.
 */
class DistantAssetPerformanceTrackingNetworkException(message: String, cause: Throwable? = null) : Exception(message, cause)
