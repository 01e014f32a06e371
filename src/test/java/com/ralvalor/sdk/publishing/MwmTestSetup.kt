package com.ralvalor.sdk.publishing

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Starts the publishing SDK as CitrusApp does, with the app's two placements, against the stubs/
 * servers, and waits until it is initialized.
 */
internal object MwmTestSetup {

    const val STORE = "CITR#anywhere#store"

    fun initialize(listener: Listener) {
        StubServer.start()
        val placements = listOf(Placement("CITR#app_launch#onboarding", true), Placement(STORE, false))
        Mwm.initialize(Configuration.Builder().build(RuntimeEnvironment.getApplication(), placements))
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
