package com.ralvalor.sdk.publishing

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.selvetor.citrus.CitrusApp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import rendaria.DynamicScreenGraph
import stubserver.AccountServer
import zalleto.ServiceLocator

/**
 * The account jobs through the SDK as the app initializes it: the account actions go through the
 * account delegate that the SDK gave the dynamic screens (as their pages' forms do, see
 * MwmAccountFormTest, which also logs in with a wrong password), against the account service's
 * stand-in. The SDK is process-wide: the app initializes it once for this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class MwmAccountTest {

    companion object {
        private lateinit var server: AccountServer

        @JvmStatic
        @BeforeClass
        fun startServices() {
            server = startAccountServices()
        }
    }

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        awaitSdkWithAnAnonymousAccount()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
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
        idleUntil { completion.result != null }
        return completion.result!!
    }

    @Test
    fun passwordResetReachesTheServer() {
        assertEquals(true, run { delegate, completion -> delegate.handleRegister(activity, "finn@example.com", "secret1", true, completion) })

        assertEquals(true, run { delegate, completion -> delegate.handleForgetPassword(activity, "finn@example.com", completion) })

        assertEquals(listOf("finn@example.com"), server.passwordResets())
    }

    @Test
    fun installationIdAndAccountAreTheSameAcrossARestart() {
        val installationId = Mwm.getInstallationId()
        val userId = sdkAccount.currentUser.userInstanceId

        // The next start of the app builds its services again over what this one stored.
        val restarted = ServiceLocator(RuntimeEnvironment.getApplication()).accountManager

        assertEquals(installationId, restarted.getAccountInfo().installationId)
        assertEquals(userId, restarted.getAccount().currentUser.userInstanceId)
    }
}
