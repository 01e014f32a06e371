/*
 * Checks that restorePurchases reports completion to listeners on each call, and that premium
 * follows what the fake PlayStore holds. The first restore runs against a reset store and the
 * second after a purchase has been set there.
 */
package com.ralvalor.sdk.publishing

import com.android.billingclient.api.PlayStore
import com.ralvalor.sdk.publishing.MwmTestSetup.waitFor
import com.selvetor.citrus.CitrusApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class MwmRestoreTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            StubServer.start()
        }
    }

    private var restores = 0

    @Test
    fun restoreTellsTheListenerAndFindsAPurchaseMadeElsewhere() {
        // Clears the fake store, so the first restore finds no purchase.
        PlayStore.reset()
        MwmTestSetup.awaitInitialized(object : Listener() {
            override fun onRestorePurchasesCompleted() {
                restores++
            }
        })

        Mwm.restorePurchases()
        // Each restore is awaited by its own count, so the second wait cannot be satisfied by the
        // first callback.
        waitFor { restores == 1 }
        assertFalse(Mwm.isPremium())

        // Bought on another device.
        PlayStore.setPurchase("citrus.premium.yearly")
        Mwm.restorePurchases()
        waitFor { restores == 2 }
        assertTrue(Mwm.isPremium())
    }
}
