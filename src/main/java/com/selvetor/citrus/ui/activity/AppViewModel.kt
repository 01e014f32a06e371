/*
 * Sets up app-wide state each time the ViewModel is created: it starts a remote config fetch,
 * connects the billing client when it is not ready, and tags crash reports with the installation
 * id and how long the app has been in use. Only when the saved state lacks the splash flag does it
 * navigate to the splash screen and delete the "shared" directory under filesDir on the IO
 * dispatcher. Because the flag lives in SavedStateHandle, a ViewModel recreated from that saved
 * state skips both steps. onCleared closes the billing connection opened here.
 */
package com.selvetor.citrus.ui.activity

import android.text.format.DateUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.firebase.installations.FirebaseInstallations
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.ui.splash.SplashFragment
import com.selvetor.citrus.interactor.AnalyticsInteractor
import com.selvetor.citrus.interactor.AppInteractor
import com.selvetor.citrus.interactor.SubscriptionInteractor
import com.selvetor.citrus.router.Router
import com.selvetor.citrus.util.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.TimeUnit

class AppViewModel(
    router: Router,
    val appInteractor: AppInteractor,
    private val subscriptionInteractor: SubscriptionInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel(router) {

    init {
        fetchAndActivate()
        subscriptionInteractor.billingManager.run {
            // Inside run, this is the billing manager, so the counter is reset before the manager
            // itself is passed to startConnection as the connection listener.
            reconnectAttempts.set(0)
            if (!billingClient.isReady) {
                billingClient.startConnection(this)
            }
        }
        initUser()

        // get returns null when the key was never stored, and the != true check treats that the
        // same as false.
        if (savedStateHandle.get<Boolean>(SPLASH_SHOWN) != true) {
            showSplash()
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // clear the "shared" directory in the app's files dir
                    File("${appInteractor.storage.context.filesDir.absolutePath}${File.separator}shared")
                        .deleteRecursively()
                }
            }
        }
    }

    private fun fetchAndActivate() {
        val remoteConfig = appInteractor.configRepository.remoteConfigHolder.remoteConfig
        remoteConfig.fetchAndActivate()
    }

    private fun initUser() {
        CrashReporter.apply {
            // The user id is set only after the installation id task succeeds; nothing is set on
            // failure.
            FirebaseInstallations.getInstance().id.addOnSuccessListener(::setUserId)

            val preferences = analyticsInteractor.preferences
            // Zero means no time was stored yet, so only the first launch saves it and later
            // launches keep that value.
            if (preferences.firstLaunchTime == 0L) {
                preferences.firstLaunchTime = System.currentTimeMillis()
            }
            setCustomKey("isNewUser", DateUtils.isToday(analyticsInteractor.preferences.firstLaunchTime))

            // Days since the first launch, counted from 1: launched 36 hours ago gives toDays 1,
            // plus 1 is 2, which maps to "2-3 days".
            val daysUsed = TimeUnit.MILLISECONDS.toDays(
                System.currentTimeMillis() - analyticsInteractor.preferences.firstLaunchTime
            ) + 1L
            // The ranges follow on without gaps, so 365 still maps to "251-365 days" and only 366
            // or more reaches else.
            val daysUsedGroup = when (daysUsed) {
                1L -> "1 day"
                in 2..3L -> "2-3 days"
                in 4..7L -> "4-7 days"
                in 8..15L -> "8-15 days"
                in 16..20L -> "16-20 days"
                in 21..28L -> "21-28 days"
                in 29..45L -> "29-45 days"
                in 46..60L -> "46-60 days"
                in 61..90L -> "61-90 days"
                in 91..120L -> "91-120 days"
                in 121..150L -> "121-150 days"
                in 151..200L -> "151-200 days"
                in 201..250L -> "201-250 days"
                in 251..365L -> "251-365 days"
                else -> "365+ days"
            }
            setCustomKey("daysUsed", daysUsedGroup)
        }
    }

    /**
     * endConnection is called only while the client reports ready.
     */
    public override fun onCleared() {
        subscriptionInteractor.billingManager.billingClient.run {
            if (isReady) {
                endConnection()
            }
        }
    }

    fun showSplash() {
        router.navigate(FragmentScreen(clearContainer = true) { SplashFragment() })
        // The flag is stored right after navigating, so it is not shown again while this saved
        // state is kept.
        savedStateHandle[SPLASH_SHOWN] = true
    }

    companion object {
        const val SPLASH_SHOWN = "splash_shown"
    }
}
