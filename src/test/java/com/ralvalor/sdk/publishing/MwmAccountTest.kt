package com.ralvalor.sdk.publishing

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.sdk.accountkit.AccountManager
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import rendaria.DynamicScreenGraph
import stubserver.AccountServer
import stubserver.EventServiceHandler
import stubserver.StubServer
import zalleto.ServiceLocator

/**
 * The account jobs through the SDK as Mwm.initialize joins it: the account actions of the dynamic
 * screens go through the account delegate the SDK gave them, against the account service's
 * stand-in. The SDK is process-wide, so it is initialized once for the tests of this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MwmAccountTest {

    private lateinit var activity: Activity

    companion object {
        /** The account service for the SDK of this class's tests. */
        private var server: AccountServer? = null
    }

    @Before
    fun setUp() {
        retrofitAsOnADevice()
        if (server == null) {
            server = AccountServer().register(StubServer.start())
        }
        PlayStore.reset()
        val placements = listOf(Placement("CITR#app_launch#onboarding", true), Placement("CITR#anywhere#store", false))
        Mwm.initialize(Configuration.Builder().build(RuntimeEnvironment.getApplication(), placements))
        waitFor { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        // Each test starts as a first start does: with an anonymous account.
        if (account.currentUser.authType != AuthType.Anonymous) {
            account.signOut()
            var signedUp = false
            account.signUpAnonymously(object : AccountManager.SimpleRequestCallback {
                override fun onRequestSucceeded() { signedUp = true }
                override fun onRequestFailed(errorCode: Int) = throw AssertionError("sign-up failed: $errorCode")
            })
            waitFor { signedUp }
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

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

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private class Completion : AccountDelegate.LoginCompletion, AccountDelegate.RegisterCompletion, AccountDelegate.ForgetPasswordCompletion {
        var result: Boolean? = null
        override fun succeeded() { result = true }
        override fun failed() { result = false }
    }

    /** Runs an account action of the dynamic screens and returns whether it succeeded. */
    private fun run(action: (AccountDelegate, Completion) -> Unit): Boolean {
        val completion = Completion()
        action(DynamicScreenGraph.getAccountDelegate(), completion)
        waitFor { completion.result != null }
        return completion.result!!
    }

    private val account get() = ServiceLocator.accountManager.getAccount()

    /** The values of the events of this name that the event service received from this installation. */
    private fun loggedEvents(name: String): List<String> =
        EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
            .filter { it.getString("installation_id") == Mwm.getInstallationId() && it.getString("event_type") == name }
            .map { JSONObject(it.getString("value")).toString() }

    @Test
    fun registerThenLogInWithTheSameEmailAndPassword() {
        assertEquals(true, run { delegate, completion -> delegate.handleRegister(activity, "dora@example.com", "secret1", true, completion) })
        assertEquals(AuthType.Registered, account.currentUser.authType)
        account.signOut()

        assertEquals(true, run { delegate, completion -> delegate.handleLogin(activity, "dora@example.com", "secret1", completion) })

        assertEquals(AuthType.Registered, account.currentUser.authType)
        val success = JSONObject("{\"provider\":\"mail\",\"success\":\"true\"}").toString()
        waitFor { success in loggedEvents("user_register") && success in loggedEvents("user_login") }
    }

    @Test
    fun wrongPasswordFailsWithTheKitsError() {
        assertEquals(true, run { delegate, completion -> delegate.handleRegister(activity, "eve@example.com", "secret1", true, completion) })
        account.signOut()

        assertEquals(false, run { delegate, completion -> delegate.handleLogin(activity, "eve@example.com", "not-the-password", completion) })

        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast())
        assertEquals(AuthType.None, account.currentUser.authType)
    }

    @Test
    fun passwordResetReachesTheServer() {
        assertEquals(true, run { delegate, completion -> delegate.handleRegister(activity, "finn@example.com", "secret1", true, completion) })

        assertEquals(true, run { delegate, completion -> delegate.handleForgetPassword(activity, "finn@example.com", completion) })

        assertEquals(listOf("finn@example.com"), server!!.passwordResets())
    }

    @Test
    fun installationIdAndAccountAreTheSameAcrossARestart() {
        val installationId = Mwm.getInstallationId()
        val userId = account.currentUser.userInstanceId

        // The next start of the app builds its services again over what this one stored.
        val restarted = ServiceLocator(RuntimeEnvironment.getApplication()).accountManager

        assertEquals(installationId, restarted.getAccountInfo().installationId)
        assertEquals(userId, restarted.getAccount().currentUser.userInstanceId)
    }
}
