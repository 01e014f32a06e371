package com.ralvalor.sdk.eventkit.gms;

import com.ralvalor.sdk.eventkit.DeviceIdentifierProvider;

/**
 * The {@link DeviceIdentifierProvider} of the Google mobile services. EventModule creates it by
 * reflection, so it keeps a public no-argument constructor.
 */
public class GmsDeviceIdentifierProvider implements DeviceIdentifierProvider {
    public GmsDeviceIdentifierProvider() {}
}
