package com.ralvalor.sdk.eventkit;

/**
 * The device's identifiers for one mobile service. Its implementation comes from the eventkit-gms
 * or the eventkit-hms artifact, which {@link EventModule} loads by class name.
 */
public interface DeviceIdentifierProvider {
}
