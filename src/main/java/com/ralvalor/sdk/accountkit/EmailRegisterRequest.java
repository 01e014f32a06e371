/*
 * Request body for email registration, serialized by Moshi under the JSON names in the
 * annotations. The constructor takes the seven values in the declared field order, and the fields
 * are final.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class EmailRegisterRequest {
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
    @Json(name = "language")
    final String language;
    /**
     * A boxed Boolean, so it may be null; by Moshi's default a null field is left out of the JSON
     * rather than written as null.
     */
    @Json(name = "accept_terms")
    final Boolean acceptTerms;

    EmailRegisterRequest(String appName, String platform, String installationId, String email,
                         String password, String language, Boolean acceptTerms) {
        this.appName = appName;
        this.platform = platform;
        this.installationId = installationId;
        this.email = email;
        this.password = password;
        this.language = language;
        this.acceptTerms = acceptTerms;
    }
}
