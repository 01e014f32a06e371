package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Body of the request that updates the terms acceptance of the current account.
 */
class TermsAcceptanceRequest {
    @Json(name = "accept_terms")
    final boolean acceptTerms;

    TermsAcceptanceRequest(boolean acceptTerms) {
        this.acceptTerms = acceptTerms;
    }
}
