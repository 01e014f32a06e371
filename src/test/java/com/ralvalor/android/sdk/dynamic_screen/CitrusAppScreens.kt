package com.ralvalor.android.sdk.dynamic_screen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.selvetor.citrus.StartApp
import com.selvetor.citrus.ui.CitrusActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives the app as a user does: the test classes that use this run with
 * `@Config(application = CitrusApp::class)`, whose onCreate calls `Mwm.initialize` with the app's two
 * placements (so the dynamic-screen SDK synchronizes from the stubs/ configuration service, which
 * the class starts in its `@BeforeClass`).
 */
internal object CitrusAppScreens {

    /**
     * Launches the app's launcher activity, as Android does on a tap on its icon (after it created
     * the manifest's content providers, Firebase's among them).
     */
    fun launchApp(): CitrusActivity {
        StartApp.installContentProviders(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(CitrusActivity::class.java).setup().get()
    }

    /**
     * Launches the app once its onboarding is done: the app then starts its store placement.
     */
    fun launchAppAfterOnboarding(): CitrusActivity {
        DynamicScreen.getOnBoardingManager().markOnBoardingComplete()
        return launchApp()
    }

    /**
     * The page container activity that [from] asked for (a placement start), created, started and
     * resumed. The page shows once the configuration is synchronized (waited for here).
     */
    fun openStartedScreen(from: Activity): PageContainerActivity {
        var intent: Intent? = shadowOf(from).nextStartedActivity
        while (intent != null && intent.component?.className != PageContainerActivity::class.java.name) {
            intent = shadowOf(from).nextStartedActivity
        }
        checkNotNull(intent) { "${from.javaClass.simpleName} started no page container activity" }
        val screen = Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup().get()
        awaitSynchronized()
        // Pages are laid out on the next frame; the buttons ignore clicks in the first 400 ms of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return screen
    }

    /**
     * Runs the main looper until the app's configuration is synchronized from the configuration service.
     */
    fun awaitSynchronized() {
        val synchronizationManager = DynamicScreen.getSynchronizationManager()
        DynamicScreenTestSetup.idleUntil { synchronizationManager.getStatus() == SynchronizationManager.Status.SYNCHRONIZED }
    }
}
