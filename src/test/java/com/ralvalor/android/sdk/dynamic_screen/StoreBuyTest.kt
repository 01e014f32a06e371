package com.ralvalor.android.sdk.dynamic_screen

import com.android.billingclient.api.PlayStore
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.CitrusApp
import org.junit.Assert.assertEquals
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
class StoreBuyTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            StubServer.start()
        }
    }

    @Test
    fun storeShowsThePriceOfItsSkuAndItsBuyButtonPurchasesThenCloses() {
        val store = CitrusAppScreens.openStartedScreen(CitrusAppScreens.launchAppAfterOnboarding())
        val root = store.window.decorView
        // The price of the bundle's SKU, as the store details it, injected into the page.
        assertEquals(1, root.viewsWithText("$29.99 a year").size)
        assertFalse(Mwm.isPremium())

        PlayStore.setPurchase("citrus.premium.yearly")
        root.viewsWithText("Buy").single().performClick()

        // Bought, validated with the account service, then the Buy action's follow-up Close.
        DynamicScreenTestSetup.idleUntil { store.isFinishing }
        assertTrue(Mwm.isPremium())
    }
}
