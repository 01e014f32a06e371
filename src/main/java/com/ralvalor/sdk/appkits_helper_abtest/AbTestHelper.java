package com.ralvalor.sdk.appkits_helper_abtest;

import com.ralvalor.sdk.abtestkit.AbTestResolver;
import com.ralvalor.sdk.eventkit.EventModule;

/**
 * Add abtest details to logger events.
 *
 * This helper will modify all logger events by adding a key <i>abtests</i> with a value containing
 * a JSONArray stored as a String.
 * The JSONArray stored will be all AbTests currently resolved by the AbTestResolver given in
 * parameter.
 * A AbTest will be a JSONObject with key <i>abtest_key</i> and <i>variation</i>.
 * Its value will be default to empty String and never null (Cause null do not appear in the JSON.)
 *
 * @see AbTestResolver
 */
public final class AbTestHelper {

    /**
     * Only static helpers here, so instances are never needed.
     */
    private AbTestHelper() {
        // Prevent class to be instantiate.
    }

    /**
     * Add the eventInterceptor to the module.
     *
     * @param eventModule Module containing the logger on which we attach a eventInterceptor.
     * @param resolver AbTestResolver from which we find the AbTests active.
     *
     * @see EventModule
     * @see AbTestResolver
     */
    public static void installEventInterceptor(EventModule eventModule, AbTestResolver resolver) {
        // Each call registers a new interceptor. The resolver must be non-null, which the
        // EventInterceptor constructor checks.
        eventModule.addEventInterceptor(new EventInterceptor(resolver));
    }
}
