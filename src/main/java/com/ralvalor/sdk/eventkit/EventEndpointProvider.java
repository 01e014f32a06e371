package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.Precondition;

/**
 * Provides the event service's address: the production one for production builds, the dev one
 * otherwise.
 */
class EventEndpointProvider {
    public static final String API_URL = "https://event.example/v1/events";
    public static final String DEV_API_URL = "https://dev.event.example/v1/events";

    public final EventConfig config;

    public EventEndpointProvider(EventConfig config) {
        Precondition.checkNotNull(config);
        this.config = config;
    }

    public String getEndpoint() {
        return config.isProductionBuild() ? API_URL : DEV_API_URL;
    }
}
