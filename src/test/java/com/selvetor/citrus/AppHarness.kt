package com.selvetor.citrus

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import android.content.Intent
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.selvetor.citrus.ui.CitrusActivity
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

/**
 * Base of the app's tests: the stubs/ server runs before Robolectric creates the application, whose
 * onCreate initializes the publishing SDK against it.
 */
abstract class AppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StubServer.start()
        }
    }
}

/** Starts the app as StartApp does and drives it from the tests. */
object AppHarness {

    private val placements = mutableListOf<String>()
    private val placementScreens = mutableListOf<Intent>()

    /** As if the dynamic-screen onboarding had been gone through on an earlier run. */
    fun markOnboardingCompleted() {
        DynamicScreen.getOnBoardingManager().markOnBoardingComplete()
    }

    /**
     * The dynamic-screen placements the app has asked for so far: each one starts the SDK's page
     * container activity with its key (read off the started activities, which are then consumed).
     */
    fun requestedPlacements(): List<String> {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            intent.getStringExtra("ds_placement_key")?.let {
                placements += it
                placementScreens += intent
            }
        }
        return placements.toList()
    }

    /**
     * Opens the last dynamic screen the app asked for (once the SDK has its configuration) and taps
     * its button [button], as the user does, e.g. "Continue" on the onboarding or "Close" on the store.
     */
    fun tapOnLastPlacementScreen(button: String) {
        requestedPlacements()
        val synchronization = DynamicScreen.getSynchronizationManager()
        waitUntil { synchronization.getStatus() == SynchronizationManager.Status.SYNCHRONIZED }
        val controller = Robolectric.buildActivity(PageContainerActivity::class.java, placementScreens.last()).setup()
        advance(1_000) // the page's buttons ignore taps in its first 400 ms
        controller.get().window.decorView.viewsWithText(button).single().performClick()
        idle()
        check(controller.get().isFinishing)
        controller.pause().stop().destroy()
        idle()
    }

    private fun View.viewsWithText(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    fun startApp(): ActivityController<CitrusActivity> {
        StartApp.installContentProviders(RuntimeEnvironment.getApplication())
        placements.clear()
        placementScreens.clear()
        return Robolectric.buildActivity(CitrusActivity::class.java).setup().also {
            idle()
            requestedPlacements()
        }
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
