package com.ralvalor.sdk.publishing

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import java.util.Locale

/** Initializes the SDK as CitrusApp does, with the device in the given country. */
internal fun initializeMwm(country: Locale): Application {
    Locale.setDefault(country)
    StubServer.start()
    val app = RuntimeEnvironment.getApplication()
    Mwm.initialize(
        Configuration.Builder().build(
            app,
            listOf(Placement("CITR#app_launch#onboarding", true), Placement("CITR#anywhere#store", false))
        )
    )
    return app
}

/** Runs the main looper until the condition holds; work of the SDK's other threads comes back there. */
internal fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

internal fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)
