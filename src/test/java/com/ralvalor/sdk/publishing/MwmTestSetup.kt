package com.ralvalor.sdk.publishing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * For tests run with CitrusApp, whose onCreate starts the publishing SDK with the app's two placements.
 */
internal object MwmTestSetup {

    const val STORE = "CITR#anywhere#store"

    /** Adds [listener] to the SDK and waits until the SDK is initialized. */
    fun awaitInitialized(listener: Listener) {
        Mwm.addListener(listener)
        waitFor { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
    }

    /** Runs the main looper until [condition], for at most 20 s. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
