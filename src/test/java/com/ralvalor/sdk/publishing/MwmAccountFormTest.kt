package com.ralvalor.sdk.publishing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.sdk.accountkit.AuthType
import com.selvetor.citrus.CitrusApp
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Register and log in from the form of the store's account page (email, password, the register and
 * login buttons), through the SDK as the app initializes it, against the account service's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class MwmAccountFormTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            startAccountServices()
        }
    }

    private fun open(intent: Intent): PageContainerActivity {
        val page = Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup().get()
        // Pages are laid out on the next frame; the buttons ignore clicks in the first 400 ms of uptime.
        idleFor(Duration.ofSeconds(1))
        return page
    }

    private fun button(page: Activity, text: String): View =
        ArrayList<View>().also { page.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()

    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Goes from the store to its account page, fills its form in and sends it with the button. */
    private fun submitAccountPage(store: Activity, email: String, password: String, buttonText: String) {
        button(store, "My account").performClick()
        val page = open(shadowOf(store).nextStartedActivity)
        val (emailField, passwordField) = editTexts(page.window.decorView)
        emailField.setText(email)
        passwordField.setText(password)
        button(page, buttonText).performClick()
        // The page closes once the account kit succeeded.
        idleUntil { page.isFinishing }
    }

    @Test
    fun registerThenLogInWithTheSameEmailAndPassword() {
        awaitSdkWithAnAnonymousAccount()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Mwm.startDynamicScreen(host, "CITR#anywhere#store")
        val store = open(shadowOf(host).nextStartedActivity)

        submitAccountPage(store, "dora@example.com", "secret1", "Create my account")
        assertEquals(AuthType.Registered, sdkAccount.currentUser.authType)
        sdkAccount.signOut()
        submitAccountPage(store, "dora@example.com", "secret1", "Log in")

        assertEquals(AuthType.Registered, sdkAccount.currentUser.authType)
        // The kit's tracker and the dynamic screens' listener both report the two successes.
        idleUntil {
            loggedEvents("user_register").any { it.getString("success") == "true" } &&
                loggedEvents("user_login").any { it.getString("success") == "true" && it.getString("provider") == "mail" } &&
                loggedEvents("ds_account_register_succeeded").isNotEmpty() &&
                loggedEvents("ds_account_login_succeeded").isNotEmpty()
        }
    }
}
