package com.ralvalor.sdk.accountkit

import android.app.Application
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.publishing.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.AccountServer
import stubserver.StubServer

/**
 * The account kit as AccountModule builds it, against the account service's stand-in. The account
 * actions themselves are tested through Mwm (MwmAccountTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountKitTest {

    private lateinit var server: AccountServer
    private lateinit var accountManager: AccountManager

    @Before
    fun setUp() {
        server = AccountServer().register(StubServer.start())
        val baseConfig = BaseConfig.create(RuntimeEnvironment.getApplication(), "citrus", "token", "citrus", false)
        accountManager = AccountModule(baseConfig, null).accountManager
    }

    /** Runs a request and returns the error code it failed with, or null when it succeeded. */
    private fun request(call: (AccountManager.SimpleRequestCallback) -> Unit): Int? {
        var result: Any? = null
        call(object : AccountManager.SimpleRequestCallback {
            override fun onRequestSucceeded() { result = Unit }
            override fun onRequestFailed(errorCode: Int) { result = errorCode }
        })
        // The kit answers on the main thread, as on a device.
        idleUntil { result != null }
        return result as? Int
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnA401() {
        assertEquals(null, request { accountManager.signUpAnonymously(it) })
        val expiredToken = accountManager.tokenInfos.accessToken
        server.expireAccessTokens()

        assertEquals(null, request { accountManager.getFeatures(it) })
        assertNotEquals(expiredToken, accountManager.tokenInfos.accessToken)
    }
}
