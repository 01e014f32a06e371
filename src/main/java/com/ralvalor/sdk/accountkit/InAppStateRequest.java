/*
 * Moshi-serialized body asking whether one in-app product is active for an app and platform;
 * PlatformApi.getInAppState answers it with an InAppStateResponse.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class InAppStateRequest {
    @Json(name = "product_id")
    final String productId;
    @Json(name = "app")
    final String appName;
    @Json(name = "platform")
    final String platform;

    InAppStateRequest(String productId, String appName, String platform) {
        this.productId = productId;
        this.appName = appName;
        this.platform = platform;
    }
}
