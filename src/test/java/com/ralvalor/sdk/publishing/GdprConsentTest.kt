/*
 * With Germany as the default locale, the SDK waits for GDPR consent before it completes its
 * initialization. The test registers a listener and waits until consent is ready to be asked. It
 * then checks that the listener was told and that the status is not yet INITIALIZED. Finally it
 * asks for consent on an activity and accepts by clicking the dialog's positive button.
 */
package com.ralvalor.sdk.publishing

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GdprConsentTest {

    /** In the GDPR region with no consent given yet, as CitrusActivity asks for it. */
    @Test
    fun adsWaitForTheConsentDialogThenInitialize() {
        initializeMwm(Locale.GERMANY)
        var readyToBeAsked = false
        Mwm.addListener(object : Listener() {
            override fun onGdprConsentReadyTobeAsked() {
                readyToBeAsked = true
            }
        })
        // The listener is added only after initializeMwm; the assertion after this wait shows that
        // it was still called.
        idleUntil { Mwm.isGdprConsentReadyToBeAsked() }
        assertTrue(readyToBeAsked)
        assertNotEquals(InitializationStatus.INITIALIZED, Mwm.getInitializationStatus())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Mwm.askForGdprConsent(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        idleUntil { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        // Once consent is given, the ready-to-be-asked flag must be cleared.
        assertFalse(Mwm.isGdprConsentReadyToBeAsked())
    }
}
