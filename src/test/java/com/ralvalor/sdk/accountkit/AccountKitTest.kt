package com.ralvalor.sdk.accountkit

import com.ralvalor.sdk.basekit.BaseConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.AccountServer
import stubserver.StubServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The account kit as AccountModule builds it, against the account service's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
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
        val results = LinkedBlockingQueue<Any>()
        call(object : AccountManager.SimpleRequestCallback {
            override fun onRequestSucceeded() { results.put(Unit) }
            override fun onRequestFailed(errorCode: Int) { results.put(errorCode) }
        })
        val result = results.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no answer")
        return result as? Int
    }

    @Test
    fun emailAttachedToTheAnonymousAccountSignsInAgain() {
        assertEquals(null, request { accountManager.signUpAnonymously(it) })
        val userId = accountManager.currentUser.userInstanceId
        assertEquals(AuthType.Anonymous, accountManager.currentUser.authType)

        assertEquals(null, request { accountManager.attachEmailToAnonymousUser("ann@example.com", "secret1", true, it) })
        assertEquals(AuthType.Registered, accountManager.currentUser.authType)

        accountManager.signOut()
        assertEquals(AuthType.None, accountManager.currentUser.authType)
        assertEquals(null, request { accountManager.signInEmail("ann@example.com", "secret1", it) })
        assertEquals(AuthType.Registered, accountManager.currentUser.authType)
        assertEquals(userId, accountManager.currentUser.userInstanceId)
        assertTrue(!accountManager.currentUser.isMailVerified)
    }

    @Test
    fun wrongPasswordFailsWithTheInvalidCredentialsCode() {
        assertEquals(null, request { accountManager.signUpEmail("bob@example.com", "secret1", true, it) })
        accountManager.signOut()

        assertEquals(AccountManager.REQUEST_ERROR_CODE_INVALID_MAIL_CREDENTIALS,
            request { accountManager.signInEmail("bob@example.com", "wrong-password", it) })
        assertEquals(AuthType.None, accountManager.currentUser.authType)
        // Too short a password never reaches the server.
        assertEquals(AccountManager.REQUEST_ERROR_CODE_PASSWORD_MALFORMED,
            request { accountManager.signInEmail("bob@example.com", "abc", it) })
    }

    @Test
    fun passwordResetReachesTheServer() {
        assertEquals(null, request { accountManager.signUpEmail("carl@example.com", "secret1", true, it) })

        assertEquals(null, request { accountManager.resetPasswordEmail("carl@example.com", it) })
        assertEquals(listOf("carl@example.com"), server.passwordResets())
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnA401() {
        assertEquals(null, request { accountManager.signUpAnonymously(it) })
        val expiredToken = accountManager.tokenInfos.accessToken
        server.expireAccessTokens()

        assertEquals(null, request { accountManager.getFeatures(it) })
        assertTrue(accountManager.tokenInfos.accessToken != expiredToken)
    }
}
