/*
 * Runs the batch enhancement preview. The first image is enhanced on its own while a timer fakes
 * its progress. Once it succeeds, it becomes the selected preview and the remaining images are
 * enhanced concurrently, each with its own fake-progress job. Every change to an entry is sent to
 * the UI as an index/image pair and written back into the mutable list read from saved state, so
 * that list holds each image's progress, error and selection. The selected index is also kept in
 * saved state, and dropProcessing cancels every job this class tracks.
 */
package com.selvetor.citrus.ui.preview.batch

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.selvetor.citrus.R
import com.selvetor.citrus.analytics.Analytics
import com.selvetor.citrus.entity.ConnectionInfoInteractor
import com.selvetor.citrus.entity.EnhanceImage
import com.selvetor.citrus.entity.GalleryImage
import com.selvetor.citrus.entity.PhotoInteractor
import com.selvetor.citrus.entity.ProcessedImage
import com.selvetor.citrus.entity.Result
import com.selvetor.citrus.entity.Size
import com.selvetor.citrus.entity.SubscriptionInteractor
import com.selvetor.citrus.entity.UserInteractor
import com.selvetor.citrus.ui.preview.ImageContent
import com.selvetor.citrus.ui.preview.Progress
import com.selvetor.citrus.ui.preview.SelectedImage
import com.selvetor.citrus.ui.preview.base.BasePreviewViewModel
import com.selvetor.citrus.ui.processed.ProcessedPhotoFragment
import com.selvetor.citrus.ui.processed.ProcessedPhotosFragment
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PreviewBatchViewModel(
    router: Router,
    connectionInfoInteractor: ConnectionInfoInteractor,
    subscriptionInteractor: SubscriptionInteractor,
    userInteractor: UserInteractor,
    savedStateHandle: SavedStateHandle,
    private val photoInteractor: PhotoInteractor
) : BasePreviewViewModel(
    router,
    connectionInfoInteractor,
    subscriptionInteractor,
    userInteractor,
    savedStateHandle,
    photoInteractor
) {

    companion object {

        /**
         * Saved-state key written only by imageClicked; its presence makes isRestoring true, and
         * getSelectedImageIndex falls back to 0 without it.
         */
        const val SELECTED_INDEX = "selectedIndex"
    }

    /**
     * Kept as fields so dropProcessing can cancel them; each is replaced whenever its launch code
     * runs again.
     */
    private var firstImageProcessingJob: Job? = null
    private var updateImagesJob: Job? = null
    private var firstImageEmulatingJob: Job? = null

    /**
     * Read once and required to be present and non-empty, since several methods call first().
     * Entries are swapped for copies in place as processing advances, while selected is flipped on
     * the existing objects.
     */
    val images = savedStateHandle.get<MutableList<BatchImage>>("BATCH_PHOTOS")!!

    private val _selectedImage: MutableStateFlow<SelectedImage?> = MutableStateFlow(null)
    val selectedImage: StateFlow<SelectedImage?> = _selectedImage

    private val _batchImages: MutableStateFlow<List<BatchImage>?> = MutableStateFlow(null)
    val batchImages: StateFlow<List<BatchImage>?> = _batchImages

    /**
     * Channel() is a rendezvous channel, so each send suspends until the UI collects it;
     * processing coroutines pause while nothing is collecting.
     */
    private val _updatedImage = Channel<Pair<Int, BatchImage>>()
    val updatedImage: Flow<Pair<Int, BatchImage>> = _updatedImage.receiveAsFlow()

    private val _showPopup = Channel<BatchData>()
    val showPopup: Flow<BatchData> = _showPopup.receiveAsFlow()

    private val _loadedImages = Channel<BatchData>()
    val loadedImages: Flow<BatchData> = _loadedImages.receiveAsFlow()

    /**
     * Keyed by imageId strings, whereas preloadedContents is keyed by the Long id.
     */
    private var processingJobs = mutableMapOf<String, Job>()
    private var emulatingJobs = mutableMapOf<String, Job>()

    init {
        Analytics.logEvent(
            "event_batch_processing", mapOf(
                "count" to images.size.toString()
            )
        )
    }

    /**
     * Cached preview content per image id; an old entry is cleared before it is replaced so its
     * content is released.
     */
    private val preloadedContents = hashMapOf<Long, ImageContent>()

    val image: GalleryImage
        get() = savedStateHandle.get<GalleryImage>("ENHANCE_PHOTO")!!

    private fun clearPreloadedData() {
        preloadedContents.forEach {
            it.value.clear()
        }
    }

    // Fakes progress updates for an image while its real processing is running
    private fun emulateProcessing(index: Int, imageId: String) {
        // Prevents a second fake-progress job for the same image, for example when retry runs
        // while an earlier emulation is still going.
        if (emulatingJobs[imageId]?.isActive == true) return

        if (images[index].loaded) return

        // The loop checks this snapshot, not the live entry, so real results stop the emulation by
        // cancelling it in processImage and handleProcessingError.
        val oldImage = images[index]

        emulatingJobs[imageId] = viewModelScope.launch {
            (0..8).forEach {
                // Nine steps send progress 0, 10 … 80, each after a random 200–499 ms, so a run
                // takes about 1.8–4.5 s; only imageComing sets 100.
                delay(Random.nextInt(300) + 200L)
                if (!oldImage.loaded && !oldImage.error) {
                    val image = oldImage.copy(progress = it * 10)
                    _updatedImage.send(index to image)
                    images[index] = image
                }
            }
        }
    }

    private fun firstImageEmulateProcessing() {
        firstImageEmulatingJob = viewModelScope.launch {
            (0..89).forEach {
                // 90 ticks of 20 ms reach 89 after about 1.8 s, and progress holds there until
                // firstImageProcessed sets 100.
                delay(20)
                _progress.value = Progress(it, subscriptionInteractor.isSubscribed())
            }
        }
    }

    private fun processFirstImage(image: BatchImage) = viewModelScope.launch {
        coroutineScope {
            // Resets any earlier error display for slot 0 before the request, so a retried first
            // image starts clean.
            _updatedImage.send(0 to image.copy(progress = 0, error = false))

            val result =
                enhance(image.originalUri)
            when (result) {
                is Result.Success -> {
                    val processedFile = result.value

                    // Non-subscribers wait an extra 5 s after a successful result, while the
                    // emulated progress sits at 89.
                    if (!subscriptionInteractor.isSubscribed())
                        delay(5000)

                    firstImageProcessed(image, processedFile)
                }
                is Result.Error -> {
                    handleProcessingError(0, image)
                }
            }
        }
    }

    private suspend fun firstImageProcessed(image: BatchImage, processedFile: File) {
        firstImageEmulatingJob?.cancel()

        // imageComing turns any exception into an error entry instead of throwing, so the stored
        // first entry must be checked afterwards.
        imageComing(0, image, processedFile)

        if (images.first().error) {
            handleProcessingError(0, images.first())
            return
        }

        _progress.value = Progress(100, subscriptionInteractor.isSubscribed())

        _processingDone.value = false

        val newImage = images.first()
        newImage.selected = true
        val content = getImageBitmaps(newImage)
        preloadedContents[image.id]?.clear()
        preloadedContents[image.id] = content

        _selectedImage.value =
            SelectedImage(newImage, content)
        _previewImage.send(content)
        _previewImageMode.value = false

        // Returns once the remaining jobs are launched, not finished, because processImage
        // launches in viewModelScope; the count sent next usually reflects only the first image.
        startProcessingTheRest()

        _loadedImages.send(BatchData(loadedImages(), isLoadingInProgress()))
    }

    private fun processImage(index: Int, image: BatchImage) = viewModelScope.launch {
        coroutineScope {
            _updatedImage.send(index to image.copy(progress = 0, error = false))

            // The orientation is read before enhancing so it can be passed to enhance, unlike the
            // first image's request.
            val image = image.copy(
                originalOrientation = photoInteractor.getOrientation(image.originalUri)
            )

            val result =
                enhance(image.originalUri, image.originalOrientation)
            when (result) {
                is Result.Success -> {
                    val processedFile = result.value
                    imageComing(index, image, processedFile)
                }
                is Result.Error -> {
                    handleProcessingError(index, image)
                    // handleProcessingError has already cancelled emulation and sent the counts,
                    // so the shared tail below is skipped.
                    return@coroutineScope
                }
            }

            // Stops fake progress so later ticks cannot replace the finished entry with a partial
            // one.
            emulatingJobs[image.imageId]?.cancel()
            _loadedImages.send(BatchData(loadedImages(), isLoadingInProgress()))
        }
    }

    private suspend fun startProcessingTheRest() {
        if (images.size > 1) {
            coroutineScope {
                // The sublist starts at image 1, so its zero-based index is shifted by one to
                // address the full list.
                images.subList(1, images.size).forEachIndexed { index, image ->
                    val i = index + 1
                    // Images already loaded, or whose imageId already has an entry in
                    // processingJobs, are only republished to the UI, not processed again.
                    if (!image.loaded && processingJobs[image.imageId] == null) {
                        processingJobs[image.imageId] = processImage(i, image)
                        emulateProcessing(i, image.imageId)
                    } else {
                        _updatedImage.send(i to image)
                    }
                }
            }
        }
    }

    override fun dropProcessing() {
        processingJob?.cancel()
        _error.value = null
        processingJobs.forEach { job -> job.value.cancel() }
        emulatingJobs.forEach { job -> job.value.cancel() }
        firstImageEmulatingJob?.cancel()
        firstImageProcessingJob?.cancel()
        updateImagesJob?.cancel()
    }

    override fun startProcessing(screenSize: Size) {
        _batchImages.value = images

        viewModelScope.launch {
            val firstImage = images.first()
            if (!firstImage.loaded) {
                val isConnected = connectionInfoInteractor.isConnected()

                // Offline, nothing starts and no error is set.
                if (!isConnected) {
                    return@launch
                }

                firstImageProcessingJob = processFirstImage(firstImage)
                firstImageEmulateProcessing()
            } else {
                // Restore path: the first image already has a result, so the preview is shown at
                // once without enhancing.
                _progress.value = Progress(100, subscriptionInteractor.isSubscribed())

                _processingDone.value = false

                val current =
                    images[getSelectedImageIndex()]
                // Reuses cached content when present; otherwise the bitmaps are loaded again.
                val currentContent = preloadedContents[current.id]
                    ?: getImageBitmaps(current)

                _previewImage.send(currentContent)
                _previewImageMode.value = false

                val i = images.indexOf(current)
                // Republishes the selected entry so the list can show it as selected.
                _updatedImage.send(i to current)

                current.selected = true
                _selectedImage.value =
                    SelectedImage(current, currentContent)

                // The connection is checked only after the preview is shown, so already-processed
                // results stay visible offline.
                val isConnected = connectionInfoInteractor.isConnected()

                if (!isConnected) {
                    return@launch
                }

                updateImagesJob = viewModelScope.launch {
                    startProcessingTheRest()
                }
            }
        }
    }

    /**
     * Combines the original image with the processed file when there is one, plus both
     * orientations, sized using the screenSize property.
     */
    private fun getImageBitmaps(image: BatchImage) =
        photoInteractor.getImageContent(
            image.originalUri,
            image.processedFile?.let { file -> Uri.fromFile(file) },
            image.originalOrientation,
            image.processedOrientation,
            screenSize
        )

    // Skips contents whose bitmaps were already recycled
    private fun ImageContent.getImages(): ImageContent? =
        if (isRecycled()) null else this

    override fun imageOrientation(): Int {
        return photoInteractor.getOrientation(images.first().originalUri)
    }

    override fun error() {
        _error.value = R.string.processing_error
        dropProcessing()
        back()
    }

    override fun previewImage(size: Int) =
        EnhanceImage(
            images.first().originalUri,
            images.first().originalUri,
            size,
            size
        )

    fun imageClicked(index: Int) {
        // Taps on unfinished or already selected images are ignored.
        if (!images[index].loaded || images[index].selected) return

        // Deselection happens synchronously, so at most one entry is marked selected once the
        // coroutine runs.
        images.forEach {
            it.selected = false
        }

        viewModelScope.launch {
            val newImage = images[index]
            newImage.selected = true
            val new = preloadedContents[newImage.id]?.getImages()
                ?: getImageBitmaps(newImage)

            _selectedImage.value =
                SelectedImage(newImage, new)
            _previewImage.send(new)
            _previewImageMode.value = false
            // Saving the index makes isRestoring true and lets the restore path reopen this image.
            setSelectedIndex(index)
        }
    }

    fun shareAll() {
        val imagesToShare = getImagesToShare()
        router.navigateTo(
            FragmentScreen(fragmentCreator = {
                ProcessedPhotosFragment.newInstance(imagesToShare)
            })
        )
    }

    private fun getImagesToShare(): List<ProcessedImage> {
        // Failed entries have processedFile set to null by imageError, so only successful results
        // are shared.
        return images.filter {
            it.processedFile != null
        }.map {
            ProcessedImage(Uri.fromFile(it.processedFile!!))
        }
    }

    fun shareSingle() {
        // Falls back to the saved index (or 0) when nothing is selected yet.
        val image = _selectedImage.value?.batchImage
            ?: images[getSelectedImageIndex()]
        // Without a processed file, nothing happens.
        val file = image.processedFile ?: return

        val processed = ProcessedImage(Uri.fromFile(file))
        router.navigateTo(
            FragmentScreen(fragmentCreator = {
                ProcessedPhotoFragment.newInstance(processed)
            })
        )
    }

    private fun isLoadingInProgress(): Boolean {
        // An entry at progress 40 that is not loaded counts; failed entries are reset to progress
        // 0, so they never count.
        return images.any { it.progress != 0 && !it.loaded }
    }

    private fun loadedImages(): Int {
        return images.count { it.loaded }
    }

    private suspend fun handleProcessingError(index: Int, image: BatchImage) {
        imageError(index, image)

        // Only a first-image failure sets the screen-level error, because without that image no
        // preview can be shown.
        if (index == 0) {
            _error.value = R.string.processing_error
        }

        emulatingJobs[image.imageId]?.cancel()
        _loadedImages.send(BatchData(loadedImages(), isLoadingInProgress()))
    }


    private suspend fun imageError(index: Int, image: BatchImage) {
        // processedFile is dropped so sharing skips this entry and retry starts from the original.
        val imagew = image.copy(processedFile = null, progress = 0, error = true)
        _updatedImage.send(index to imagew)
        images[index] = imagew
    }

    private suspend fun imageComing(index: Int, image: BatchImage, processedFile: File) {
        // A failure reading the orientation or loading bitmaps marks the entry as failed instead
        // of throwing.
        try {
            val newImage = image.copy(
                processedFile = processedFile,
                progress = 100,
                error = false,
                originalOrientation = photoInteractor.getOrientation(image.originalUri)
            )

            _updatedImage.send(index to newImage)
            images[index] = newImage

            // The old cached content is cleared before being replaced so it is not leaked.
            preloadedContents[image.id]?.clear()
            preloadedContents[image.id] = getImageBitmaps(newImage)
        } catch (e: Exception) {
            imageError(index, image)
        }
    }

    fun retry(index: Int) {
        viewModelScope.launch {
            // Only the error flag is cleared here; processImage itself resets progress to 0.
            val imagew = images[index].copy(error = false)
            _updatedImage.send(index to imagew)
            images[index] = imagew
            _loadedImages.send(BatchData(loadedImages(), isLoadingInProgress()))
            // Replaces any previous job entry for this image, so dropProcessing cancels the newest
            // one.
            processingJobs[imagew.imageId] = processImage(index, imagew)
            emulateProcessing(index, imagew.imageId)
        }
    }

    private fun setSelectedIndex(index: Int?) {
        savedStateHandle[SELECTED_INDEX] = index
    }

    private fun getSelectedIndex(): Int? {
        return savedStateHandle.get<Int>(SELECTED_INDEX)
    }

    private fun getSelectedImageIndex(): Int {
        return getSelectedIndex() ?: 0
    }

    override fun isRestoring(): Boolean {
        return getSelectedIndex() != null
    }

    override fun onCleared() {
        super.onCleared()

        clearPreloadedData()
    }

    fun nextClicked() {
        // trySend on a rendezvous channel delivers only to a collector already waiting; otherwise
        // the value is dropped without suspending.
        _showPopup.trySend(BatchData(loadedImages(), isLoadingInProgress()))
    }

    data class BatchData(
        val loadedImagesCount: Int,
        val loading: Boolean
    )
}
