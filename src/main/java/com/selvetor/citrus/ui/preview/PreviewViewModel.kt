/*
 * Drives the preview screen. It reads the image URIs from saved state, enhances each one through
 * PreviewInteractor, and publishes counts, the selected image, grid items and one-shot events as
 * LiveData. The first image is checked for an existing enhanced copy and enhanced first; the
 * others start only after that job ends without error, and an error on it closes the screen. Every
 * image state change goes through update, which replaces the list entry and rebuilds the grid
 * items. Subscribers share directly; others go through an ads dialog, a rewarded video, or a
 * paywall round trip held in pendingUris.
 */
package com.selvetor.citrus.ui.preview

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.Router
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.domain.AppDataInteractor
import com.selvetor.citrus.domain.PreviewInteractor
import com.selvetor.citrus.domain.Resource
import com.selvetor.citrus.navigation.Screens
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.ui.preview.adapter.PreviewImageItem
import com.selvetor.citrus.util.Analytics
import com.selvetor.citrus.util.livedata.LiveEvent
import com.selvetor.citrus.util.livedata.UnitLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Key for the share navigation job passed to launch. Image jobs use their source URI as the key
 * instead.
 */
private const val JOB_NAVIGATE = 0

@HiltViewModel
class PreviewViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val appDataInteractor: AppDataInteractor,
    private val previewInteractor: PreviewInteractor,
    private val router: Router
) : BaseViewModel(router) {
    companion object {
        const val ARG_IMAGE_URIS = "arg_image_uris"
        /**
         * Extra wait in milliseconds (30 s) before enhancing starts for users who are not
         * subscribed.
         */
        const val UNSUBSCRIBED_DELAY = 30_000L
    }

    val imageCount: Int
    val isSubscribed: LiveData<Boolean>
    /**
     * Images in argument order. Entries are only replaced, never added or removed, so indices
     * match the grid items.
     */
    private val previewImages: MutableList<PreviewImage>

    // region Outputs
    private val _enhancedCount: MutableStateFlow<Int>
    val enhancedCount get() = _enhancedCount.asLiveData()

    private val _processingCount: MutableStateFlow<Int>
    val processingCount get() = _processingCount.asLiveData()

    private val _onError: UnitLiveEvent
    val onError: LiveData<Unit> get() = _onError

    /**
     * Null when there is a single image, which makes updatePreviewItems do nothing and
     * previewItems return null.
     */
    private val _previewItems: MutableStateFlow<List<PreviewImageItem>>?
    val previewItems get() = _previewItems?.asLiveData()

    private val _selectedImage: MutableStateFlow<PreviewImage>
    val selectedImage get() = _selectedImage.asLiveData()

    private val _showSharePopup: UnitLiveEvent
    val showSharePopup: LiveData<Unit> get() = _showSharePopup

    private val _showAdsDialog: LiveEvent<List<Uri>>
    val showAdsDialog: LiveData<List<Uri>> get() = _showAdsDialog

    // endregion

    init {
        with(savedStateHandle) {
            // The argument must be present; `!!` throws otherwise.
            val imageUris = get<List<Uri>>(ARG_IMAGE_URIS)!!
            previewImages = imageUris
                .mapIndexed { index, uri ->
                    when (index) {
                        // Only the first image is checked for an existing enhanced copy. The
                        // others start as PROCESSING.
                        0 -> createPreviewImage(uri)
                        else -> PreviewImage(uri)
                    }
                }.toMutableList()

            imageCount = previewImages.size
            isSubscribed = appDataInteractor.isSubscribed.asLiveData()

            // Starts at 0 or 1, since only the first image can already have an enhanced URI.
            _enhancedCount = MutableStateFlow(getEnhancedImagesCount())
            _processingCount = MutableStateFlow(0)
            _onError = UnitLiveEvent()
            _previewItems = when {
                // Stays empty until the first updatePreviewItems call.
                imageCount > 1 -> MutableStateFlow(listOf())
                else -> null
            }
            _selectedImage = MutableStateFlow(previewImages[0])
            _showSharePopup = UnitLiveEvent()
            _showAdsDialog = LiveEvent()

            when (imageCount) {
                1 -> Analytics.processSinge()
                in 2..Int.MAX_VALUE -> Analytics.processBatch(imageCount)
                else -> onError()
            }

            // Runs after every field above is assigned, because the coroutine reads them.
            launchEnhancing()
        }
    }

    private fun createPreviewImage(sourceUri: Uri): PreviewImage {
        // get enhanced image if exists
        val enhancedUri = runBlocking { previewInteractor.getEnhancedImage(sourceUri) }
        return PreviewImage(sourceUri, enhancedUri)
    }

    // region Enhancing
    private fun launchEnhancing() = viewModelScope.launch {
        // Waits 0.5 s, plus 30 s more if the user is not subscribed at that moment.
        delay(500)
        if (!appDataInteractor.isSubscribed.value) {
            delay(UNSUBSCRIBED_DELAY)
        }

        // enhance first image
        if (previewImages[0].state == PreviewImage.State.ENHANCED) {
            updatePreviewItems()
            enhanceImages()
        } else {
            // If no job comes back, neither the error path nor the remaining images run.
            val firstEnhancingJob = enhanceImage(previewImages[0])
            if (firstEnhancingJob != null) {
                firstEnhancingJob.join()
                // Reads the list entry rather than the local image, because onEnhanced or onError
                // replaced it with a new copy.
                if (previewImages[0].state == PreviewImage.State.ERROR) {
                    onError()
                } else {
                    enhanceImages()
                }
            }
        }
    }

    private fun enhanceImages() {
        // Every image except the first. With one image, takeLast(0) is empty and nothing starts.
        previewImages.takeLast(imageCount - 1).forEach { enhanceImage(it) }
    }

    /**
     * Keyed by source URI. The processing count rises when the body starts and falls in
     * invokeOnCompletion once the job finishes.
     */
    private fun enhanceImage(image: PreviewImage) = launch(image.sourceUri) {
        _processingCount.value += 1
        when (val enhanceResult = previewInteractor.enhanceImage(image.sourceUri)) {
            is Resource.Success -> {
                val updatedImage = onEnhanced(image, enhanceResult.data)
                _enhancedCount.value = getEnhancedImagesCount()
                // update selected image if need
                if (_selectedImage.value.sourceUri == updatedImage.sourceUri) {
                    _selectedImage.value = updatedImage
                }
                updatedImage
            }
            is Resource.Error -> {
                val updatedImage = onError(image)
                if (_selectedImage.value.sourceUri == updatedImage.sourceUri) {
                    _selectedImage.value = updatedImage
                }
                updatedImage
            }
        }
    }?.also { job -> job.invokeOnCompletion { _processingCount.value -= 1 } }

    private fun getEnhancedImagesCount(): Int {
        // Counts every image with an enhanced URI, including one found at start.
        return previewImages.filter { it.enhancedUri != null }.count()
    }
    // endregion

    // region Share single

    fun freeShare(uris: List<Uri>) {
        Analytics.rewardVideoStarted()
        // Shares only when the video callback reports it was watched.
        Mwm.showRewardedVideo { isEnjoyed ->
            if (isEnjoyed) {
                Analytics.rewardVideoDisplayed()
                navigateShare(uris)
            }
        }
    }

    /**
     * Returns null and does nothing while the selected image has no enhanced URI.
     */
    fun shareImage() = _selectedImage.value.enhancedUri?.let { uri ->
        shareImages(listOf(uri))
    }

    fun share() {
        when {
            // With several images, the popup lets the user choose between sharing the selected
            // image and sharing all of them.
            imageCount > 1 -> _showSharePopup.call()
            else -> shareImage()
        }
    }

    // endregion

    private fun update(image: PreviewImage, block: (PreviewImage) -> PreviewImage): PreviewImage {
        // The passed image must equal the current list entry by value, since indexOf finds it by
        // equality.
        return block(image).also {
            previewImages[previewImages.indexOf(image)] = it
            updatePreviewItems()
        }
    }

    private fun onEnhancing(image: PreviewImage) = update(image) { it.copy(state = PreviewImage.State.PROCESSING) }

    private fun onEnhanced(image: PreviewImage, uri: Uri) = update(image) {
        when (imageCount) {
            1 -> Analytics.photoEnhanceCompleted()
            else -> Analytics.batchPhotoEnhanceCompleted()
        }
        it.copy(enhancedUri = uri, state = PreviewImage.State.ENHANCED)
    }

    private fun onError(image: PreviewImage) = update(image) { it.copy(state = PreviewImage.State.ERROR) }

    /**
     * Emits the error event, then leaves through exit, which deletes images before closing.
     */
    private fun onError() {
        _onError.call()
        exit()
    }

    private fun updatePreviewItems() {
        // Marks the item whose URI matches the selected image.
        _previewItems?.value = previewImages.map { image -> PreviewImageItem(image, _selectedImage.value.sourceUri == image.sourceUri) }
    }

    /**
     * Marks the image PROCESSING first, then enhances the returned copy so later updates find it
     * in the list.
     */
    fun retry(image: PreviewImage) {
        onEnhancing(image).also { pendingImage ->
            enhanceImage(pendingImage)
        }
    }

    /**
     * Returns the list index so the caller can scroll to the chosen item.
     */
    fun selectImage(image: PreviewImage): Int {
        _selectedImage.value = image
        updatePreviewItems()
        return previewImages.indexOf(image)
    }

    private fun shareImages(uris: List<Uri>) {
        when {
            appDataInteractor.isSubscribed.value -> navigateShare(uris)
            else -> {
                Analytics.saveModalDisplayed()
                _showAdsDialog.value = uris
            }
        }
    }

    /**
     * Runs as a keyed job and stays active 3 s after navigating. An empty list navigates nowhere.
     */
    private fun navigateShare(uris: List<Uri>) = launch(JOB_NAVIGATE) {
        if (uris.any()) {
            router.navigateTo(Screens.share(uris))
        }
        delay(3000)
    }

    /**
     * URIs waiting on the paywall result. Set by onShowPaywall and cleared by
     * checkIsReturnedFromPaywall.
     */
    private var pendingUris: List<Uri>? = null

    @Synchronized
    fun checkIsReturnedFromPaywall() = pendingUris?.let {
        if (appDataInteractor.isSubscribed.value) {
            navigateShare(it)
        }
        pendingUris = null
    }

    fun onShowPaywall(uris: List<Uri>) {
        pendingUris = uris
    }

    fun shareAll() {
        // Includes only images that already have an enhanced copy.
        shareImages(previewImages.mapNotNull { it.enhancedUri })
    }

    override fun exit() {
        // Source and export images are deleted before leaving the screen; enhanced ones stay cached.
        viewModelScope.launch {
            // super.exit runs only after deleteImages completes inside the coroutine.
            previewInteractor.deleteImages()
            super.exit()
        }
    }
}
