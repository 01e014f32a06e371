/*
 * Initializes Mwm with local variation lists for two A/B tests, of which only home_layout is also
 * set on AbTestServiceHandler. Resolving home_layout yields one of the server's variations, and
 * getResolvedAbTestVariation returns that same value afterwards. Resolving share_button, which is
 * not set on the handler, falls back to the given default and is marked local. The listener must
 * report both resolutions in that order.
 */
package com.ralvalor.sdk.publishing

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.AbTestServiceHandler
import stubserver.StubServer
import zalleto.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class MwmAbTestTest {

    @Test
    fun resolveAbtestGivesTheServersVariationOrTheLocalDefaultWhenTheServerFails() {
        StubServer.start()
        val layouts = listOf("grid", "list", "cards")
        AbTestServiceHandler.setVariations("home_layout", layouts)
        val placements = listOf(Placement("CITR#app_launch#onboarding", true), Placement("CITR#anywhere#store", false))
        Mwm.initialize(
            Configuration.Builder()
                .abTestVariations(mapOf("home_layout" to layouts, "share_button" to listOf("blue", "red")))
                .build(RuntimeEnvironment.getApplication(), placements)
        )
        val told = mutableListOf<Pair<String, String>>()
        Mwm.addListener(object : Listener() {
            override fun onAbTestResolved(key: String, variation: String) {
                told.add(key to variation)
            }
        })

        // The server may return any of the three layouts, so the test checks only that the result
        // is one of them.
        val layout = resolve("home_layout", "grid")
        assertTrue(layout in layouts)
        assertEquals(layout, Mwm.getResolvedAbTestVariation("home_layout", "grid"))

        assertEquals("red", resolve("share_button", "red"))
        // isLocal shows that share_button was resolved from the local default rather than from the
        // server.
        assertTrue(ServiceLocator.abTestManager.getResolvedAbTest("share_button").isLocal)
        assertEquals(listOf("home_layout" to layout, "share_button" to "red"), told)
    }

    /**
     * Calls resolveAbtest, then idles the main looper every 20 ms until the callback sets a value,
     * throwing after 10 s. Because the loop exits only once resolved is non-null, the final !!
     * cannot throw.
     */
    private fun resolve(key: String, default: String): String {
        var resolved: String? = null
        Mwm.resolveAbtest(key, default) { resolved = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (resolved == null) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return resolved!!
    }
}
