/*
 * Drives the share screen for the image URIs passed in saved state. On start it asks the view to
 * save the images, saves them through the share interactor, and reports success, failure and an
 * optional rate prompt as one-shot events. Export requests log analytics, then build the export
 * files once and cache them, so later exports to any target reuse the same files. Leaving through
 * exit or home deletes the prepared images first, with a different flag for each route.
 */
package com.selvetor.citrus.ui.share

import android.net.Uri
import android.os.Build

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.github.terrakok.cicerone.Router
import com.selvetor.citrus.domain.AppDataInteractor
import com.selvetor.citrus.domain.Resource
import com.selvetor.citrus.domain.ShareInteractor
import com.selvetor.citrus.navigation.Screens
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.util.Analytics
import com.selvetor.citrus.util.livedata.LiveEvent
import com.selvetor.citrus.util.livedata.UnitLiveEvent

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keys passed to launch, one for each kind of background work.
 */
private const val JOB_EXPORT = 0

private const val JOB_SAVE = 1

class ShareViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val appDataInteractor: AppDataInteractor,
    private val shareInteractor: ShareInteractor,
    private val router: Router
) : BaseViewModel(router) {

    companion object {
        const val ARG_IMAGE_URIS = "arg_image_uris"
    }

    /**
     * A required argument: the !! throws if the screen was opened without it.
     */
    val imageUris: List<Uri> = savedStateHandle.get<List<Uri>>(ARG_IMAGE_URIS)!!
    /**
     * Cached export files, which stay null until the first successful createExportImages.
     */
    private var exportFiles: List<File>? = null

    private val _onSaved = UnitLiveEvent()
    val onSaved: LiveData<Unit> get() = _onSaved

    private val _onError = UnitLiveEvent()
    val onError: LiveData<Unit> get() = _onError

    private val _onExport = LiveEvent<ExportData>()
    val onExport: LiveData<ExportData> get() = _onExport

    private val _saveImages = UnitLiveEvent()
    val saveImages: LiveData<Unit> get() = _saveImages

    private val _showRateDialog = UnitLiveEvent()
    val showRateDialog: LiveData<Unit> get() = _showRateDialog

    init {
        viewModelScope.launch {
            // Below Android 10 the save request is emitted only after a 500 ms delay.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                delay(500)
            }
            _saveImages.call()
        }
    }

    /**
     * Navigation back happens only after deleteImages returns, because both run in order in the
     * same coroutine.
     */
    override fun exit() {
        viewModelScope.launch {
            shareInteractor.deleteImages(true)
            super.exit()
        }
    }

    val isSubscribed = appDataInteractor.isSubscribed.asLiveData()

    fun navigateHome() {
        viewModelScope.launch {
            // Passes false, where exit passes true.
            shareInteractor.deleteImages(false)
            router.backTo(Screens.home())
        }
    }

    fun saveImages() {
        launch(JOB_SAVE) {
            when (shareInteractor.saveImages(imageUris)) {
                is Resource.Success -> {
                    // The count picks the analytics event: for example, 3 URIs logs
                    // batchPhotoEnhanceSaved and 1 logs photoEnhanceSaved.
                    if (imageUris.size > 1) {
                        Analytics.batchPhotoEnhanceSaved()
                    } else {
                        Analytics.photoEnhanceSaved()
                    }
                    _onSaved.call()
                }
                is Resource.Error -> _onError.call()
            }

            // This runs after either outcome. The rate dialog comes 1.5 s later, and each time it
            // is shown the share count is updated.
            delay(1500)
            if (appDataInteractor.shouldShowRateDialog) {
                _showRateDialog.call()
                appDataInteractor.updateShareCount()
            }
        }
    }

    fun export(target: ExportTarget) {
        // For example, one URI logs shareSingle and three log shareBatch, while photoShared is
        // logged on every export.
        if (imageUris.size == 1) {
            Analytics.shareSingle(target.targetName)
        } else {
            Analytics.shareBatch(target.targetName)
        }
        Analytics.photoShared(target.targetName)

        // Cached files are emitted at once. Otherwise the images are created and then stored, so a
        // second export, even to another target, skips creation. An error leaves the cache null,
        // so the next export tries again.
        exportFiles?.let {
            _onExport.value = ExportData(target, it)
        } ?: launch(JOB_EXPORT) {
            when (val result = shareInteractor.createExportImages(imageUris)) {
                is Resource.Success -> {
                    _onExport.value = ExportData(target, result.data)
                    exportFiles = result.data
                }
                is Resource.Error -> _onError.call()
            }
        }
    }
}
