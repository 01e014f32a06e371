/*
 * Screen state for the camera. It flags capture in progress and takes the saved photo one of two
 * ways. If the screen was opened with a result key, the photo goes back to the caller. Otherwise
 * the photo is cached, gated by the free-enhancement quota and opened in preview. When the quota
 * is spent, the ads dialog or paywall is offered instead. isReady turns false on capture and
 * becomes true again after preview, an error or the ads dialog is dismissed.
 */
package com.selvetor.citrus.ui.camera

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.github.terrakok.cicerone.Router
import com.selvetor.citrus.domain.AppDataInteractor
import com.selvetor.citrus.domain.CameraInteractor
import com.selvetor.citrus.domain.Resource
import com.selvetor.citrus.navigation.Screens
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.util.Analytics
import com.selvetor.citrus.util.livedata.LiveEvent
import com.selvetor.citrus.util.livedata.UnitLiveEvent

import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

private const val JOB_NAVIGATE = 0

@HiltViewModel
class CameraViewModel @Inject constructor(
    private val appDataInteractor: AppDataInteractor,
    private val cameraInteractor: CameraInteractor,
    private val savedStateHandle: SavedStateHandle,
    private val router: Router
) : BaseViewModel(router) {

    private val _onError = UnitLiveEvent()
    private val _isReady = MutableStateFlow(true)
    private val _showAdsDialog = LiveEvent<List<Uri>>()

    private var pendingUris: List<Uri>? = null

    /**
     * runBlocking holds the constructing thread until the capture file exists.
     */
    val cameraFile: File = runBlocking { cameraInteractor.createCameraFile() }

    val onError: LiveData<Unit>
        get() = _onError

    val showAdsDialog: LiveData<List<Uri>>
        get() = _showAdsDialog

    /**
     * Each call wraps the state flow in a new LiveData.
     */
    fun isReady(): LiveData<Boolean> = _isReady.asLiveData()

    fun onTakePicture() {
        _isReady.value = false
    }

    /**
     * pendingUris is set by onShowPaywall and cleared here whether or not the user subscribed, so
     * one capture opens preview at most once.
     */
    @Synchronized
    fun checkIsReturnedFromPaywall() = pendingUris?.let {
        if (appDataInteractor.isSubscribed.value) {
            navigatePreview(it)
        }
        pendingUris = null
    }

    fun onPictureTaken(uri: Uri) {
        Analytics.photoSelected()
        viewModelScope.launch {
            // A non-null key means another screen asked for the photo, so it is sent back and the
            // camera closes without spending the quota.
            val resultKey: String? = savedStateHandle[ARG_RESULT_KEY]
            if (resultKey != null) {
                router.sendResult(resultKey, uri)
                router.exit()
            } else {
                proceed(uri)
            }
        }
    }

    /**
     * Like the gallery, a photo counts as one free enhancement; out of free enhancements (not
     * subscribed, none left and the reset time ahead), the ads dialog is offered instead.
     */
    private suspend fun proceed(uri: Uri) {
        when (val result = cameraInteractor.cacheImage(uri)) {
            is Resource.Success -> {
                // For example, with no subscription, 0 free enhancements left and a reset time one
                // hour ahead, the ads dialog is shown and nothing is deducted.
                if (appDataInteractor.isSubscribed.value.not() &&
                    appDataInteractor.freeEnhancementsAvailable <= 0 &&
                    appDataInteractor.freeEnhancementsResetTime > System.currentTimeMillis()
                ) {
                    // isReady stays false here until onAdsDialogDismissed.
                    _showAdsDialog.value = result.data
                    return
                }
                // Once the reset time has passed, the amount is refilled and a new reset time is
                // set before this photo's enhancement is deducted.
                if (appDataInteractor.freeEnhancementsResetTime <= System.currentTimeMillis()) {
                    appDataInteractor.resetFreeEnhancementsAmount()
                    appDataInteractor.setFreeEnhancementsResetTime()
                }
                appDataInteractor.reduceFreeEnhancementsAmount()
                navigatePreview(result.data)
                _isReady.value = true
            }
            is Resource.Error -> onError()
        }
    }

    /**
     * delay keeps this coroutine running for 3 seconds after navigating.
     */
    fun navigatePreview(uris: List<Uri>) = launch(JOB_NAVIGATE) {
        router.navigateTo(Screens.preview(uris))
        // Delay to prevent multiple navigation
        delay(3000)
    }

    fun onAdsDialogDismissed() {
        _isReady.value = true
    }

    fun onShowPaywall(uris: List<Uri>) {
        pendingUris = uris
    }

    fun onError() {
        _onError.postCall()
        // Capture is re-enabled so the user can try again.
        _isReady.value = true
    }

    companion object {

        const val ARG_RESULT_KEY = "arg_result_key"
    }
}
