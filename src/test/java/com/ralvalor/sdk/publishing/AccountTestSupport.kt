package com.ralvalor.sdk.publishing

import com.ralvalor.sdk.accountkit.AccountManager
import com.ralvalor.sdk.accountkit.AuthType
import org.json.JSONObject
import stubserver.AccountServer
import stubserver.EventServiceHandler
import stubserver.StubServer
import zalleto.ServiceLocator

/** Starts the outside services before the app (CitrusApp) initializes the SDK: call from @BeforeClass. */
internal fun startAccountServices(): AccountServer = AccountServer().register(StubServer.start())

internal val sdkAccount: AccountManager get() = ServiceLocator.accountManager.getAccount()

/** Waits for the SDK and gives it an anonymous account, as a first start does. */
internal fun awaitSdkWithAnAnonymousAccount() {
    idleUntil { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
    if (sdkAccount.currentUser.authType != AuthType.Anonymous) {
        sdkAccount.signOut()
        var signedUp = false
        sdkAccount.signUpAnonymously(object : AccountManager.SimpleRequestCallback {
            override fun onRequestSucceeded() { signedUp = true }
            override fun onRequestFailed(errorCode: Int) = throw AssertionError("sign-up failed: $errorCode")
        })
        idleUntil { signedUp }
    }
}

/** The values of the events of this name that the event service received from this installation. */
internal fun loggedEvents(name: String): List<JSONObject> =
    EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
        .filter { it.getString("installation_id") == Mwm.getInstallationId() && it.getString("event_type") == name }
        .map { JSONObject(it.getString("value")) }
