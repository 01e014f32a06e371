/*
 * Moshi-serialized body asking the backend to reset the password of an email account for one app.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class ResetPasswordRequest {
    @Json(name = "app")
    final String appName;
    @Json(name = "email")
    final String email;

    ResetPasswordRequest(String appName, String email) {
        this.appName = appName;
        this.email = email;
    }
}
