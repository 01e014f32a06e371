package com.ralvalor.android.sdk.dynamic_screen.main

import kotlin.jvm.JvmStatic

/**
 * Delegate to define the mobile services actually installed on the device.
 */
interface MobileServicesDelegate {

    /**
     * Return the [MobileServices] actually installed on the device.
     */
    fun getMobileServices(): MobileServices

    enum class MobileServices {
        HMS,
        OTHER
    }

    /**
     * dummy never reports HMS. Use it when the app does not detect installed services itself.
     */
    companion object {
        /**
         * Delegate that always returns [MobileServices.OTHER]
         */
        @JvmStatic
        val dummy: MobileServicesDelegate = object : MobileServicesDelegate {
            override fun getMobileServices(): MobileServices {
                return MobileServices.OTHER
            }
        }
    }

}
