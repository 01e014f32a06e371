package com.ralvalor.sdk.publishing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.ralvalor.android.sdk.dynamic_screen.CitrusAppScreens
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.sdk.accountkit.AuthType
import com.selvetor.citrus.CitrusApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Register and log in from the form of the store's account page (email, password, the register and
 * login buttons), from the app's start as a user goes there, against the account service's stand-in.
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

    private fun button(page: Activity, text: String): View =
        ArrayList<View>().also { page.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()

    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Goes from the store to its account page and fills its form in. */
    private fun openAccountPage(store: Activity, email: String, password: String): PageContainerActivity {
        button(store, "My account").performClick()
        val page = Robolectric.buildActivity(PageContainerActivity::class.java, shadowOf(store).nextStartedActivity).setup().get()
        // Pages are laid out on the next frame; the buttons ignore clicks in the first 400 ms of uptime.
        idleFor(Duration.ofSeconds(1))
        val (emailField, passwordField) = editTexts(page.window.decorView)
        emailField.setText(email)
        passwordField.setText(password)
        return page
    }

    @Test
    fun registerThenLogInWithAWrongThenTheRightPassword() {
        val store = CitrusAppScreens.openStartedScreen(CitrusAppScreens.launchAppAfterOnboarding())

        val registerPage = openAccountPage(store, "noor@example.com", "tangerine9")
        button(registerPage, "Create my account").performClick()
        // The page closes once the account kit succeeded.
        idleUntil { registerPage.isFinishing }
        assertEquals(AuthType.Registered, sdkAccount.currentUser.authType)

        sdkAccount.signOut()
        val loginPage = openAccountPage(store, "noor@example.com", "not-the-password")
        button(loginPage, "Log in").performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Wrong email or password." }
        assertFalse(loginPage.isFinishing)
        assertEquals(AuthType.None, sdkAccount.currentUser.authType)

        editTexts(loginPage.window.decorView)[1].setText("tangerine9")
        // A click within 400 ms of the one before is ignored.
        idleFor(Duration.ofSeconds(1))
        button(loginPage, "Log in").performClick()
        idleUntil { loginPage.isFinishing }
        assertEquals(AuthType.Registered, sdkAccount.currentUser.authType)
        // The kit's tracker and the dynamic screens' listener both report the outcomes.
        idleUntil {
            loggedEvents("user_register").any { it.getString("success") == "true" } &&
                loggedEvents("user_login").any { it.getString("success") == "false" } &&
                loggedEvents("user_login").any { it.getString("success") == "true" && it.getString("provider") == "mail" } &&
                loggedEvents("ds_account_register_succeeded").isNotEmpty() &&
                loggedEvents("ds_account_login_succeeded").isNotEmpty()
        }
    }
}
