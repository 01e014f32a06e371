package com.selvetor.citrus

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.ui.CitrusActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

/** Starts the app as StartApp does and drives it from the tests. */
object AppHarness {

    // TODO(real Mwm): drop (the local shim keeps its state across the tests of a class)
    fun reset() {
        Mwm.onboardingDone = false
        Mwm.placements.clear()
    }

    // TODO(real Mwm): mark the dynamic-screen onboarding complete instead of the local shim's flag
    fun markOnboardingCompleted() {
        Mwm.onboardingDone = true
    }

    // TODO(real Mwm): read the started page-container activities instead of the local shim's list
    fun requestedPlacements(activity: CitrusActivity): List<String> = Mwm.placements.toList()

    fun startApp(): ActivityController<CitrusActivity> {
        StubServer.start()
        StartApp.installContentProviders(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(CitrusActivity::class.java).setup().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper's clock run, e.g. past a throttled click or a delay. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun screen(activity: CitrusActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.layout_app)

    fun click(view: View) {
        view.performClick()
        idle()
        advance(600)
    }

    /** Runs the main looper until [condition] holds (work on OkHttp and IO threads comes back to it). */
    fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }
}
