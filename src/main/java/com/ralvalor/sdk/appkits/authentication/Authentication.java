/*
 * Immutable sign-in state of a provider paired with its id token, with a JSON round trip through
 * toJson and fromJson for storage.
 */
package com.ralvalor.sdk.appkits.authentication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of a sign-in with a provider and, once signed in, the provider's id token.
 */
public final class Authentication {
    /**
     * Four states, 0 to 3; the constructor does not check that a state is one of them.
     */
    public static final int STATE_SIGNED_OUT = 0;
    public static final int STATE_SIGNING_IN = 1;
    public static final int STATE_SIGNED_IN = 2;
    public static final int STATE_FAILED = 3;

    private final int state;
    private final String idToken;

    public Authentication(int state, String idToken) {
        this.state = state;
        this.idToken = idToken;
    }

    public static Authentication createSignedOut() {
        // A signed-out value carries no token.
        return new Authentication(STATE_SIGNED_OUT, null);
    }

    public int getState() {
        return state;
    }

    /**
     * @return the provider's token, null unless signed in.
     */
    public String getIdToken() {
        return idToken;
    }

    public static Authentication fromJson(JSONObject object) throws JSONException {
        // state is required and a missing one throws JSONException; a missing id_token reads as
        // null.
        return new Authentication(object.getInt("state"), object.optString("id_token", null));
    }

    public static JSONObject toJson(Authentication authentication) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("state", authentication.state);
        // A null token makes put drop the key, and fromJson's optString turns that back into null.
        object.put("id_token", authentication.idToken);
        return object;
    }
}
