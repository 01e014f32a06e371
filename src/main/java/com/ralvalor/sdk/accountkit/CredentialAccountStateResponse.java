package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * accounts lists the providers attached to the account; email is its email, if any.
 */
class CredentialAccountStateResponse {
    @Json(name = "mail_not_verified")
    boolean mailNotVerified;
    @Json(name = "accounts")
    List<String> accounts;
    @Json(name = "email")
    String email;
}
