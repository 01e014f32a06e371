package com.ralvalor.sdk.publishing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.PlayStore
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.sdk.publishing.MwmTestSetup.waitFor
import com.selvetor.citrus.CitrusApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.time.Duration

/**
 * Buying from the app's store placement: the page's Buy button goes through the SDK's billing
 * delegate to the Play Billing stand-in and, once paid, to the account service for validation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class MwmBuyTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            StubServer.start()
        }
    }

    private val sku = "citrus.premium.yearly"
    private var premiumChanges = 0

    private fun Activity.viewsWithText(text: String): List<View> {
        val views = ArrayList<View>()
        window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        return views
    }

    /** Clicks the page's Buy button and waits until the billing flow it launched has ended. */
    private fun clickBuy(page: Activity) {
        val flows = PlayStore.billingFlows().size
        (page.viewsWithText("Buy").single() as Button).performClick()
        waitFor { PlayStore.billingFlows().size > flows }
        assertEquals(sku, PlayStore.billingFlows().last())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun buyFromTheStorePageMakesTheUserPremiumOnlyOncePaid() {
        PlayStore.reset()
        MwmTestSetup.awaitInitialized(object : Listener() {
            override fun onPremiumChanged() {
                premiumChanges++
            }
        })
        assertFalse(Mwm.isPremium())

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Mwm.startDynamicScreen(host, MwmTestSetup.STORE)
        val page = Robolectric.buildActivity(PageContainerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The page's buttons ignore clicks in the first 400 ms of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The price the page shows comes from the store's details of the bundle's SKU.
        assertEquals(listOf("$29.99 a year"), page.viewsWithText("$29.99").map { (it as TextView).text.toString() })

        // Unpaid, the billing flow ends canceled and the page stays.
        clickBuy(page)
        assertFalse(page.isFinishing)
        assertFalse(Mwm.isPremium())
        assertEquals(0, premiumChanges)

        // The user pays: the purchase is validated by the account service, the page closes.
        PlayStore.setPurchase(sku)
        clickBuy(page)
        waitFor { page.isFinishing }
        assertTrue(Mwm.isPremium())
        waitFor { premiumChanges == 1 }
    }
}
