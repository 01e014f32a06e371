/*
 * Reply to an in-app state request; JSON active maps to state.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class InAppStateResponse {
    @Json(name = "active")
    boolean state;
}
