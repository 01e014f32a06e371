package com.ralvalor.sdk.adskit

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.applovin.sdk.AppLovinPrivacySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale
import android.app.Application
import org.robolectric.annotation.Config

/** In the GDPR region, with no consent given yet. */
@RunWith(RobolectricTestRunner::class)
// A plain application: the test sets the SDK up itself, without CitrusApp's Mwm.initialize.
@Config(application = Application::class)
class AdsKitGdprTest {

    @Test
    fun initializationWaitsForTheConsentDialogThenCompletes() {
        Locale.setDefault(Locale.GERMANY)
        val app = initAdsKit()
        assertEquals(AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2, AdsKit.getInitializationStatus())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(AdsKit.showConsentActivity(activity))
        assertEquals(AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3, AdsKit.getInitializationStatus())
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()

        assertTrue(AppLovinPrivacySettings.hasUserConsent(app))
        assertEquals(AdsKit.InitializationStatus.INITIALIZED_5, AdsKit.getInitializationStatus())
        assertFalse(AdsKit.showConsentActivity(activity))
    }
}
