/*
 * Declares one SDK-supported feature, keyed by text, as a capability, with equality and hash based
 * only on that key.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context

/**
 * SDK [Capability]
 * @param featureKey key of the supported feature
 */
data class SdkFeatureCapability(private val featureKey: String): Capability() {
    /**
     * The context is not read here, and a key of "x" gives "ds_supported_feature_x".
     */
    override fun toCommonIdentifier(context: Context): String {
        return "ds_supported_feature_$featureKey"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkFeatureCapability) return false

        if (featureKey != other.featureKey) return false

        return true
    }

    override fun hashCode(): Int {
        return featureKey.hashCode()
    }

}
