package com.ralvalor.sdk.basekit.device_type;

/**
 * The mobile services the device offers: Google's (GMS) or Huawei's (HMS).
 */
public enum MobileService {
    GMS,
    HMS
}
