package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * Body of the request that sends the push id of the device.
 */
class PushId {
    @Json(name = "push_id")
    final String pushId;

    PushId(String pushId) {
        this.pushId = pushId;
    }
}
