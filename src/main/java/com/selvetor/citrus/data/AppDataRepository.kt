/*
 * Holds app usage and entitlement state backed by two preference stores. It is a singleton, so
 * every injection point shares one subscription flow. Most properties read the preferences on each
 * access, and the mutators write straight back, so the next read sees the change. Only
 * subscription status is kept in memory, as a StateFlow that changes just when onSubscribedChanged
 * is called.
 */
package com.selvetor.citrus.data

import android.text.format.DateUtils

import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.data.local.AnalyticsPreferences
import com.selvetor.citrus.data.local.UserPreferences

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class AppDataRepository @Inject constructor(
    private val analyticsPreferences: AnalyticsPreferences,
    private val userPreferences: UserPreferences,
) {

    /**
     * The install day counts as day 1, so 30 hours after install this gives 1 + 1 = 2.
     */
    val daysInstalled: Long
        get() = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - analyticsPreferences.installedAt) + 1L

    val freeEnhancementsAvailable: Int
        get() = userPreferences.freeEnhancementsAvailable

    val freeEnhancementsResetTime: Long
        get() = userPreferences.freeEnhancementsResetTime

    val shareCount: Int
        get() = userPreferences.shareCount

    val isBatchTrialAvailable: Boolean
        get() = userPreferences.isBatchTrialAvailable

    /**
     * The install time is stored on the first call, so daysInstalled only reflects a real install
     * time after this has run.
     */
    fun isNewUser(): Boolean {
        if (analyticsPreferences.installedAt == 0L) {
            analyticsPreferences.installedAt = System.currentTimeMillis()
        }
        return DateUtils.isToday(analyticsPreferences.installedAt)
    }

    val isRated: Boolean
        get() = userPreferences.isRated

    /**
     * The flow is seeded once, from Mwm when the repository is built, and keeps that value until
     * onSubscribedChanged runs.
     */
    private val _isSubscribed = MutableStateFlow(Mwm.isPremium())
    val isSubscribed: StateFlow<Boolean>
        get() = _isSubscribed

    fun onSubscribedChanged() {
        _isSubscribed.value = Mwm.isPremium()
    }

    fun reduceFreeEnhancementsAmount() {
        userPreferences.freeEnhancementsAvailable -= 1
    }

    fun resetFreeEnhancementsAmount() {
        // Sets the allowance back to 2.
        userPreferences.freeEnhancementsAvailable = 2
    }

    fun setBatchTrialUnavailable() {
        userPreferences.isBatchTrialAvailable = false
    }

    fun setFreeEnhancementsResetTime() {
        // Sets the reset moment 8 hours (28,800,000 ms) after the current time.
        userPreferences.freeEnhancementsResetTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(8)
    }

    fun setIsRated() {
        userPreferences.isRated = true
    }

    fun updateShareCount() {
        userPreferences.shareCount += 1
    }
}
