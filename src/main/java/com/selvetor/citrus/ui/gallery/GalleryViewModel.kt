/*
 * Drives a gallery screen that lists images or folders and sends chosen images on to a preview
 * screen. Items are rebuilt into a state flow from the interactor's images or folders, with a
 * padding item added at the end for non-subscribers, and they are rebuilt again whenever the
 * subscription state emits. Selecting an image goes through proceed, which checks the
 * free-enhancement quota, caches the images and then navigates. Uris stored by onShowPaywall are
 * kept until checkIsReturnedFromPaywall opens the preview if the user is now subscribed, and are
 * then cleared.
 */
package com.selvetor.citrus.ui.gallery

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.Router
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.domain.AppDataInteractor
import com.selvetor.citrus.domain.GalleryInteractor
import com.selvetor.citrus.domain.Resource
import com.selvetor.citrus.entity.Gallery
import com.selvetor.citrus.navigation.Screens
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.ui.gallery.GalleryViewModel.GalleryMode.FOLDER
import com.selvetor.citrus.ui.gallery.GalleryViewModel.GalleryMode.IMAGE
import com.selvetor.citrus.ui.gallery.adapter.GalleryItem
import com.selvetor.citrus.util.Analytics
import com.selvetor.citrus.util.livedata.LiveEvent
import com.selvetor.citrus.util.livedata.UnitLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// Ids of the jobs started through BaseViewModel.launch
private const val JOB_NAVIGATE = 0

private const val JOB_PROCEED = 1

open class GalleryViewModel @Inject constructor(
    private val appDataInteractor: AppDataInteractor,
    private val galleryInteractor: GalleryInteractor,
    private val router: Router
) : BaseViewModel(router) {

    enum class GalleryMode { FOLDER, IMAGE }

    /**
     * Uris held between onShowPaywall and checkIsReturnedFromPaywall; null means nothing is
     * pending.
     */
    private var pendingUris: List<Uri>? = null

    private val _showAdsDialog = LiveEvent<List<Uri>>()
    val showAdsDialog: LiveData<List<Uri>> get() = _showAdsDialog
    private val _onError = UnitLiveEvent()
    val onError: LiveData<Unit> get() = _onError

    private val _galleryItems: MutableStateFlow<List<GalleryItem>> = MutableStateFlow(emptyList())
    val galleryItems: LiveData<List<GalleryItem>> get() = _galleryItems.asLiveData()

    private val _galleryMode = MutableStateFlow(IMAGE)
    val galleryMode: LiveData<GalleryMode> get() = _galleryMode.asLiveData()

    private val _showLimitPopup = UnitLiveEvent()
    val showLimitPopup: LiveData<Unit> get() = _showLimitPopup

    /**
     * The rebuild in onEach runs only while this LiveData has an active observer, because
     * asLiveData collects the flow only then.
     */
    val isSubscribed: LiveData<Boolean> = appDataInteractor.isSubscribed
        .onEach {
            updateGalleryItems(
                isSubscribed = it
            )
        }
        .asLiveData()

    val selectedFolder: LiveData<Gallery.Folder?> get() = galleryInteractor.selectedFolder.asLiveData()

    fun updateGallery(): Job = viewModelScope.launch {
        updateGalleryInternal()
    }

    fun showRewardVideo() {
        Analytics.rewardVideoStarted()
        // The quota is reset only when the callback reports true, so a skipped or failed video
        // leaves it unchanged.
        Mwm.showRewardedVideo {
            if (it) {
                Analytics.rewardVideoDisplayed()
                appDataInteractor.resetFreeEnhancementsAmount()
                appDataInteractor.setFreeEnhancementsResetTime()
            }
        }
    }

    protected open suspend fun updateGalleryInternal() {
        galleryInteractor.updateGallery()
        updateGalleryItems()
    }

    open fun selectImage(image: GalleryItem.Image) {
        Analytics.galleryPhotoSelected()
        proceed(listOf(image.image.uri))
    }

    fun selectFolder(folder: GalleryItem.Folder) {
        galleryInteractor.selectedFolder.value = folder.folder
        _galleryMode.value = IMAGE
        _galleryItems.value = buildList {
            mapImages(this)
            // Before the first emission isSubscribed.value is null, and null counts as not
            // subscribed, so padding is added.
            if (isNotEmpty() && isSubscribed.value != true) add(GalleryItem.Padding)
        }
    }

    @Synchronized
    fun checkIsReturnedFromPaywall() = pendingUris?.let {
        if (appDataInteractor.isSubscribed.value) {
            navigatePreview(it)
        }
        pendingUris = null
    }

    override fun exit() {
        // Images are deleted first and super.exit runs only after that, in the same coroutine.
        viewModelScope.launch {
            galleryInteractor.deleteImages()
            super.exit()
        }
    }

    fun navigatePreview(uris: List<Uri>): Job? = launch(JOB_NAVIGATE) {
        router.navigateTo(Screens.preview(uris))
        // Keeps the job alive for 3000 ms after navigating.
        delay(3000)
    }

    open fun navigateCamera() = router.navigateTo(Screens.camera())

    fun onShowPaywall(uris: List<Uri>) {
        pendingUris = uris
    }

    protected fun proceed(uris: List<Uri>) {
        // The limit popup shows only when all three conditions hold. With 0 free enhancements left
        // and a reset time already in the past, control takes the else branch, where the quota is
        // reset and then reduced.
        if (appDataInteractor.isSubscribed.value.not() &&
            appDataInteractor.freeEnhancementsAvailable <= 0 &&
            appDataInteractor.freeEnhancementsResetTime > System.currentTimeMillis()
        ) {

            _showLimitPopup.call()
        } else {
            if (appDataInteractor.freeEnhancementsResetTime <= System.currentTimeMillis()) {
                appDataInteractor.resetFreeEnhancementsAmount()
                appDataInteractor.setFreeEnhancementsResetTime()
            }

            launch(JOB_PROCEED) {
                // The quota is reduced before caching, so one enhancement is used even when
                // caching returns Error.
                appDataInteractor.reduceFreeEnhancementsAmount()
                when (val response = galleryInteractor.cacheImages(uris)) {
                    is Resource.Success -> navigatePreview(response.data)
                    is Resource.Error -> _onError.call()
                }
            }
        }
    }

    fun toggleGalleryMode() = updateGalleryItems(
        mode = when (_galleryMode.value) {
            FOLDER -> IMAGE
            IMAGE -> FOLDER
        }
    )

    /**
     * Appends to destination and returns that same list; the callers inside buildList ignore the
     * return value.
     */
    protected open fun mapImages(destination: MutableList<GalleryItem>): List<GalleryItem> {
        destination.addAll(galleryInteractor.getImages().map {
            GalleryItem.Image(it)
        })
        return destination
    }

    fun getFreeEnhancementsResetTime(): Long = appDataInteractor.freeEnhancementsResetTime

    /**
     * The defaults keep the current mode and subscription state. The mode is written before the
     * items, so observers can see the new mode while the list still holds the old items.
     */
    protected fun updateGalleryItems(
        mode: GalleryMode = _galleryMode.value,
        isSubscribed: Boolean = this.isSubscribed.value == true
    ) {
        _galleryMode.value = mode
        _galleryItems.value = buildList {
            when (mode) {
                IMAGE -> mapImages(this)
                FOLDER -> galleryInteractor.getFolders().forEach {
                    add(GalleryItem.Folder(it))
                }
            }
            if (isNotEmpty() && !isSubscribed) add(GalleryItem.Padding)
        }
    }
}
