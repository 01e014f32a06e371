package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Body of the request that attaches a provider (facebook, google...) to the current account.
 */
class ProviderRequest {
    @Json(name = "token")
    final String token;
    @Json(name = "accept_terms")
    final Boolean acceptTerms;

    ProviderRequest(String token, Boolean acceptTerms) {
        this.token = token;
        this.acceptTerms = acceptTerms;
    }
}
