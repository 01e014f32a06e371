package com.ralvalor.sdk.appkits.helper.dynamicscreen

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.sdk.accountkit.AuthType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.AccountServer
import stubserver.EventServiceHandler
import stubserver.StubServer
import zalleto.AbTestManagerImpl
import zalleto.AccountManagerImpl
import zalleto.AccountStatus
import zalleto.BaseConfigProviderImpl
import zalleto.BillingServiceImpl
import zalleto.BundleManagerImpl
import zalleto.EventManagerImpl

/**
 * The dynamic screens' account actions as the publishing SDK builds them (createAccountDelegate over
 * its account manager and event logger), against the account service's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDelegateTest {

    private lateinit var server: AccountServer
    private lateinit var accountManager: AccountManagerImpl
    private lateinit var installationId: String
    private lateinit var delegate: AccountDelegate
    private lateinit var activity: Activity

    /**
     * On a device Retrofit answers on the main thread (the account actions toast from there). It
     * tells Android by java.vm.name, which Robolectric's JVM does not report, so the platform is
     * picked here as on a device.
     */
    private fun retrofitAsOnADevice() {
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, javaClass.classLoader)
        } finally {
            System.setProperty("java.vm.name", vmName)
        }
    }

    @Before
    fun setUp() {
        retrofitAsOnADevice()
        server = AccountServer().register(StubServer.start())
        PlayStore.reset()
        val app = RuntimeEnvironment.getApplication()
        val bundleManager = BundleManagerImpl(app)
        val settingsManager = BaseConfigProviderImpl(app, bundleManager)
        installationId = settingsManager.getBaseConfig().installationId
        val eventManager = EventManagerImpl(settingsManager, AbTestManagerImpl(settingsManager))
        eventManager.initialize()
        val billingManager = BillingServiceImpl(settingsManager)
        billingManager.billingManager.initialize()
        accountManager = AccountManagerImpl(settingsManager, bundleManager)
        accountManager.setBillingManager(billingManager)
        waitFor { accountManager.status == AccountStatus.INITIALIZED }

        delegate = DynamicScreenHelper.createAccountDelegate(app, accountManager.getAccount(), emptyMap(), eventManager.getEventLogger(),
            object : DynamicScreenHelper.AuthenticationEvents {
                override fun trackAttempt(action: DynamicScreenHelper.AuthenticationEvents.TrackedAction, provider: DynamicScreenHelper.AuthenticationEvents.TrackedProvider) {}
                override fun trackResult(action: DynamicScreenHelper.AuthenticationEvents.TrackedAction, provider: DynamicScreenHelper.AuthenticationEvents.TrackedProvider, success: Boolean) {}
            })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    private class Completion : AccountDelegate.LoginCompletion, AccountDelegate.RegisterCompletion, AccountDelegate.ForgetPasswordCompletion {
        @Volatile var result: Boolean? = null
        override fun succeeded() { result = true }
        override fun failed() { result = false }
    }

    private fun run(action: (Completion) -> Unit): Boolean {
        val completion = Completion()
        action(completion)
        waitFor { completion.result != null }
        return completion.result!!
    }

    /** The values of the events of this name that the event service received from this installation. */
    private fun loggedEvents(name: String): List<String> =
        EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
            .filter { it.getString("installation_id") == installationId && it.getString("event_type") == name }
            .map { it.getString("value") }

    @Test
    fun registerThenLogInWithTheSameEmailAndPassword() {
        assertEquals(true, run { delegate.handleRegister(activity, "dora@example.com", "secret1", true, it) })
        assertEquals(AuthType.Registered, accountManager.getAccount().currentUser.authType)
        accountManager.getAccount().signOut()

        assertEquals(true, run { delegate.handleLogin(activity, "dora@example.com", "secret1", it) })

        assertEquals(AuthType.Registered, accountManager.getAccount().currentUser.authType)
        waitFor { loggedEvents("user_register").isNotEmpty() && loggedEvents("user_login").isNotEmpty() }
        assertEquals(JSONObject("{\"provider\":\"mail\",\"success\":\"true\"}").toString(), JSONObject(loggedEvents("user_login").single()).toString())
    }

    @Test
    fun wrongPasswordFailsWithTheKitsError() {
        assertEquals(true, run { delegate.handleRegister(activity, "eve@example.com", "secret1", true, it) })
        accountManager.getAccount().signOut()

        assertEquals(false, run { delegate.handleLogin(activity, "eve@example.com", "not-the-password", it) })

        idle()
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun passwordResetReachesTheServer() {
        assertEquals(true, run { delegate.handleRegister(activity, "finn@example.com", "secret1", true, it) })

        assertEquals(true, run { delegate.handleForgetPassword(activity, "finn@example.com", it) })

        assertEquals(listOf("finn@example.com"), server.passwordResets())
    }
}
