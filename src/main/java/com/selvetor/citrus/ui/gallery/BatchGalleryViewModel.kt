/*
 * Keeps an ordered batch of at most BATCH_SIZE chosen images, picked from the gallery or taken
 * with the camera, in a state flow that holds a lone Placeholder whenever nothing is chosen. Both
 * sources go through the private selectImage, which toggles an image in or out, and every change
 * calls updateGalleryItems so that mapImages redraws the gallery's selection marks. A gallery
 * refresh also drops chosen images that no longer exist, and proceed hands the chosen URIs to the
 * base class.
 */
package com.selvetor.citrus.ui.gallery

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.selvetor.citrus.domain.AppDataInteractor
import com.selvetor.citrus.domain.GalleryInteractor
import com.selvetor.citrus.entity.Gallery
import com.selvetor.citrus.navigation.Screens
import com.selvetor.citrus.ui.gallery.adapter.BatchItem
import com.selvetor.citrus.ui.gallery.adapter.GalleryItem
import com.selvetor.citrus.util.Analytics
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class BatchGalleryViewModel @Inject constructor(
    appDataInteractor: AppDataInteractor,
    private val galleryInteractor: GalleryInteractor,
    private val router: Router
) : GalleryViewModel(appDataInteractor, galleryInteractor, router) {

    companion object {
        const val BATCH_SIZE = 5
        private const val KEY_CAMERA = "key_camera"
    }

    /**
     * Starts with the Placeholder, and every path that could empty the list puts it back, so
     * observers always get at least one item.
     */
    private val _batchItems = MutableStateFlow<List<BatchItem>>(listOf(BatchItem.Placeholder))
    val batchItems: LiveData<List<BatchItem>> get() = _batchItems.asLiveData()

    private fun BatchItem.Image.exists(): Boolean {
        // Camera shots skip the storage check, so only gallery picks can be pruned.
        return isFromCamera || galleryInteractor.isImageExist(image)
    }

    override fun mapImages(destination: MutableList<GalleryItem>): List<GalleryItem> {
        galleryInteractor.getImages().forEach { image ->
            val isSelected = _batchItems.value.any { item -> item.id == image.id }
            destination += GalleryItem.Image(image, isSelected)
        }
        return destination
    }

    override fun navigateCamera() {
        if (_batchItems.value.size < BATCH_SIZE) {
            // The result listener is registered before navigating, so a result delivered under
            // KEY_CAMERA reaches onCameraResult.
            router.setResultListener(KEY_CAMERA, ::onCameraResult)
            router.navigateTo(Screens.camera(KEY_CAMERA))
        }
    }

    private fun onCameraResult(data: Any?) {
        // The event is logged even when the result is not a Uri, but only a Uri is added.
        Analytics.photoSelected()

        (data as? Uri)?.let { uri ->
            selectImage(BatchItem.Image(Gallery.Image(uri), true))
        }
    }

    fun proceed() {
        val items = _batchItems.value.filterIsInstance<BatchItem.Image>()
        if (items.isEmpty()) return

        val uris = items.map { it.image.uri }
        proceed(uris)
    }

    override fun selectImage(image: GalleryItem.Image) {
        Analytics.galleryPhotoSelected()
        selectImage(BatchItem.Image(image.image, false))
    }

    private fun selectImage(image: BatchItem.Image) {
        val items = _batchItems.value
        when {
            // Picking an image that is already in the list deselects it instead of adding a
            // duplicate.
            items.contains(image) -> {
                deselectImage(image)
            }
            items.size < BATCH_SIZE -> {
                // The Placeholder counts toward the size while it is present, for example
                // [Placeholder] has size 1, becomes [Placeholder, img] and then [img].
                _batchItems.value = (items + image) - BatchItem.Placeholder
                updateGalleryItems()
            }
        }
    }

    fun deselectImage(image: BatchItem.Image) {
        val newItems = _batchItems.value - image
        _batchItems.value = newItems.ifEmpty { listOf(BatchItem.Placeholder) }
        updateGalleryItems()
    }

    override suspend fun updateGalleryInternal() {
        super.updateGalleryInternal()

        // Also removes the Placeholder, which is put back below if nothing remains.
        val filtered = _batchItems.value.filter { item -> item is BatchItem.Image && item.exists() }
        _batchItems.value = filtered.ifEmpty { listOf(BatchItem.Placeholder) }
    }
}
