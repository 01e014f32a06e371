/*
 * Moshi-serialized body of an email sign-in that names the app, the platform and the installation
 * along with the credentials; the constructor sets every field, and none of them can change
 * afterwards.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class EmailSignInRequest {
    @Json(name = "app")
    final String appName;
    @Json(name = "platform")
    final String platform;
    @Json(name = "installation_id")
    final String installationId;
    @Json(name = "email")
    final String email;
    @Json(name = "password")
    final String password;

    EmailSignInRequest(String appName, String platform, String installationId, String email, String password) {
        this.appName = appName;
        this.platform = platform;
        this.installationId = installationId;
        this.email = email;
        this.password = password;
    }
}
