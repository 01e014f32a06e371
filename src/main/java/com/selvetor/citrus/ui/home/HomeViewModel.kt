/*
 * Gives the home screen subscription and batch-availability state as LiveData and routes its two
 * actions. Enhance always navigates; batch navigates only for a subscriber or while the batch
 * trial lasts, otherwise it fires a one-shot paywall event.
 */
package com.selvetor.citrus.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.github.terrakok.cicerone.Router
import com.selvetor.citrus.domain.AppDataInteractor
import com.selvetor.citrus.navigation.Screens
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.util.Analytics
import com.selvetor.citrus.util.livedata.UnitLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val appDataInteractor: AppDataInteractor,
    private val router: Router
) : BaseViewModel(router) {

    val isSubscribed: LiveData<Boolean> = appDataInteractor.isSubscribed.asLiveData()

    /**
     * Starts true when the trial is still available or the user is subscribed; with an unused
     * trial and no subscription it is true.
     */
    private val _isBatchEnabled =
        MutableStateFlow(appDataInteractor.isBatchTrialAvailable() || appDataInteractor.isSubscribed.value)
    /**
     * Each read of this getter wraps the flow in a new LiveData.
     */
    val isBatchEnabled: LiveData<Boolean> get() = _isBatchEnabled.asLiveData()

    private val _showPaywall = UnitLiveEvent()
    val showPaywall: LiveData<Unit> get() = _showPaywall

    fun navigateBatch() {
        Analytics.clickBatch()

        // A null value counts as not subscribed here, so the trial check decides.
        if (isSubscribed.value == true || appDataInteractor.isBatchTrialAvailable()) {
            // For a non-subscriber on the trial this sets the flag to false and uses up the trial,
            // so the next tap reaches the paywall branch.
            _isBatchEnabled.value = appDataInteractor.isSubscribed.value
            appDataInteractor.setBatchTrialUnavailable()
            router.navigateTo(Screens.galleryBatch())
        } else {
            _showPaywall.call()
        }
    }

    fun navigateEnhance() {
        Analytics.clickEnhance()
        router.navigateTo(Screens.gallery())
    }
}
