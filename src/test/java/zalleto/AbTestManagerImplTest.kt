/*
 * Tests AbTestManagerImpl against AbTestServiceHandler on StubServer, with a BaseConfig built in
 * setUp and passed through an anonymous BaseConfigProvider. startManager makes a manager with the
 * variations a test allows, and resolve waits for its callback. A second manager started later
 * shows what the first kept. The cases are a server variation surviving a restart, a server
 * failure giving the default marked local, and an unlisted server variation giving the default.
 */
package zalleto

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AbTestServiceHandler
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbTestManagerImplTest {

    private lateinit var provider: BaseConfigProvider

    @Before
    fun setUp() {
        StubServer.start()
        val app: Application = RuntimeEnvironment.getApplication()
        val baseConfig = BaseConfig.create(app, "citrus", "citrus", "citrus-app-token", MobileService.GMS, StoreDistribution.GOOGLE, false)
        provider = object : BaseConfigProvider {
            override fun getBaseConfig() = baseConfig
        }
    }

    @Test
    fun theServersVariationIsKeptAfterARestart() {
        val variations = listOf("a", "b", "c")
        AbTestServiceHandler.setVariations("home_layout", variations)
        // Worked: the server offers a, b and c, and the first manager resolves one of them. After
        // the server switches to other, a restarted manager must report that same variation, not
        // marked local.
        val variation = resolve(startManager(mapOf("home_layout" to variations)), "home_layout", "a")

        AbTestServiceHandler.setVariations("home_layout", listOf("other"))
        val restarted = startManager(mapOf("home_layout" to variations))
        assertFalse(restarted.getResolvedAbTest("home_layout").isLocal)
        assertEquals(variation, resolve(restarted, "home_layout", "a"))
    }

    @Test
    fun aServerFailureGivesTheDefaultMarkedLocalAlsoAfterARestart() {
        val manager = startManager(mapOf("unknown_test" to listOf("x", "y")))

        assertEquals("y", resolve(manager, "unknown_test", "y"))

        // With an empty map the second manager has nothing configured, so the y it reports comes
        // from the first run.
        val stored = startManager(emptyMap()).getResolvedAbTest("unknown_test")
        assertEquals("y", stored.variation)
        assertTrue(stored.isLocal)
    }

    @Test
    fun aVariationTheConfigurationDoesNotListGivesTheDefault() {
        // retired is not among short and long, so the default long is expected, flagged local.
        AbTestServiceHandler.setVariations("onboarding", listOf("retired"))
        val manager = startManager(mapOf("onboarding" to listOf("short", "long")))

        assertEquals("long", resolve(manager, "onboarding", "long"))
        assertTrue(manager.getResolvedAbTest("onboarding").isLocal)
    }

    private fun startManager(variations: Map<String, List<String>>) =
        AbTestManagerImpl(provider).apply { setVariations(variations) }

    private fun resolve(manager: AbTestManager, key: String, default: String): String {
        var resolved: String? = null
        manager.resolveAbTest(key, default) { resolved = it }
        // Polls every 20 ms, running pending main-looper tasks so a callback posted there can
        // arrive, and fails with timed out after 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (resolved == null) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return resolved!!
    }
}
