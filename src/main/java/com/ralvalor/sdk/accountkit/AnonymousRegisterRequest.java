/*
 * Request body for anonymous registration. Moshi writes the three fields under the JSON names in
 * the annotations: app, platform and installation_id.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * The fields are final and set only by the constructor, so a request cannot change after it is
 * built.
 */
class AnonymousRegisterRequest {
    @Json(name = "app")
    final String appName;
    @Json(name = "platform")
    final String platform;
    @Json(name = "installation_id")
    final String installationId;

    AnonymousRegisterRequest(String appName, String platform, String installationId) {
        this.appName = appName;
        this.platform = platform;
        this.installationId = installationId;
    }
}
