/*
 * Checks two outgoing intents. The settings dialog's feedback button starts a mailto SENDTO
 * addressed to the app's feedback address. The rate dialog's button marks the app rated and, with
 * the market scheme unresolvable, opens the Play Store web page for the package. Each test reads
 * what was started from the application shadow.
 */
package com.selvetor.citrus.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.selvetor.citrus.AppHarness
import com.selvetor.citrus.AppTest
import com.selvetor.citrus.R
import com.selvetor.citrus.data.local.UserPreferences
import com.selvetor.citrus.ui.dialog.rate.RateDialog
import com.selvetor.citrus.ui.dialog.settings.SettingsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsAndRateTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppHarness.markOnboardingCompleted()

    @Test
    fun settingsFeedbackSendsAMail() {
        val activity = AppHarness.startApp().get()
        AppHarness.click(activity.findViewById(R.id.btn_settings))
        // The settings dialog sits as the current screen's only child fragment; single() finds it
        // and asserts there is no other.
        val dialog = AppHarness.screen(activity)!!.childFragmentManager.fragments.single() as SettingsDialog

        AppHarness.click(dialog.requireView().findViewById(R.id.btn_feedback))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals(Uri.parse("mailto:"), intent.data)
        assertEquals(listOf(app.getString(R.string.settings_email_address)), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun rateMarksTheAppRatedAndOpensTheMarketOrElseTheWebStore() {
        val activity = AppHarness.startApp().get()
        // no app answers market://, a browser answers https://
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        RateDialog().show(activity.supportFragmentManager, "rate")
        // idle runs the pending fragment transaction, so findFragmentByTag can find the dialog and
        // its view exists.
        AppHarness.idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("rate") as RateDialog

        AppHarness.click(dialog.requireView().findViewById(R.id.btn_rate))

        assertTrue(UserPreferences(app).isRated)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.selvetor.citrus"), intent.data)
    }
}
