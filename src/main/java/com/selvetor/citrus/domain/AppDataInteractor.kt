package com.selvetor.citrus.domain

import com.selvetor.citrus.data.AppDataRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.StateFlow

/**
 * Interactor with data
 */
@Singleton
class AppDataInteractor @Inject constructor(private val repository: AppDataRepository) {

    /**
     * Indicate if user is a new
     */
    fun isNewUser(): Boolean =
        repository.isNewUser()

    /**
     * Days since the app was installed
     */
    val daysInstalled: Long
        get() = repository.daysInstalled

    /**
     * Check if batch trial feature available to use
     */
    fun isBatchTrialAvailable(): Boolean =
        repository.isBatchTrialAvailable

    /**
     * On premium subscription status changed
     */
    fun onSubscribedChanged() =
        repository.onSubscribedChanged()

    /**
     * Premium subscription status
     */
    val isSubscribed: StateFlow<Boolean> = repository.isSubscribed

    /**
     * Get free enhancements amount available for not-premium user
     */
    val freeEnhancementsAvailable: Int
        get() = repository.freeEnhancementsAvailable

    /**
     * Reduce free enhancements amount by one
     */
    fun reduceFreeEnhancementsAmount() =
        repository.reduceFreeEnhancementsAmount()

    /**
     * Reset to default free enhancements amount
     */
    fun resetFreeEnhancementsAmount() =
        repository.resetFreeEnhancementsAmount()

    /**
     * Time when reset free enhancements functions was called
     */
    val freeEnhancementsResetTime: Long
        get() = repository.freeEnhancementsResetTime

    /**
     * Set current time as time when reset free enhancements was done
     */
    fun setFreeEnhancementsResetTime() =
        repository.setFreeEnhancementsResetTime()

    /**
     * Set batch trial as unavailable
     */
    fun setBatchTrialUnavailable() =
        repository.setBatchTrialUnavailable()

    /**
     * Indicate if should show rate app dialog
     */
    val shouldShowRateDialog: Boolean
        get() = repository.shareCount < MAX_SHOWS && !repository.isRated

    /**
     * Mark the app as rated
     */
    fun setIsRated() = repository.setIsRated()

    /**
     * Update share count
     */
    fun updateShareCount() = repository.updateShareCount()

    /**
     * The rate dialog is offered only while the share count is below MAX_SHOWS and the app is not
     * marked rated. With MAX_SHOWS = 3, counts 0, 1 and 2 allow it; 3 or more never do.
     */
    private companion object {
        // Raising this allows more shares before the dialog stops; setIsRated stops it at any
        // count.
        const val MAX_SHOWS = 3
    }
}
