/*
 * Drives the single-image enhancement screen. startProcessing either reuses an enhanced file whose
 * path is kept in the SavedStateHandle, or runs enhance on the gallery image while a separate
 * coroutine shows emulated progress. On success the file's URI is stored under PROCESSED_URI, and
 * processingDone turns the pair of URIs into an ImageContent published through processingResult.
 * Failures go through imageError, which sets the error message, stops the emulated progress and
 * drops processing. nextClicked navigates only after a processed path has been stored.
 */
package com.selvetor.citrus.ui.preview.single

import android.net.Uri
import androidx.core.net.toFile
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selvetor.citrus.R
import com.selvetor.citrus.entity.EnhanceImage
import com.selvetor.citrus.entity.GalleryImage
import com.selvetor.citrus.entity.ProcessedImage
import com.selvetor.citrus.entity.Size
import com.selvetor.citrus.ui.preview.ImageContent
import com.selvetor.citrus.ui.preview.Progress
import com.selvetor.citrus.ui.preview.base.BasePreviewViewModel
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import o9.ConnectionInfoInteractor
import o9.EnhanceResult
import o9.PhotoInteractor
import o9.SubscriptionInteractor
import o9.UserInteractor
import s.FragmentCreator
import v9.Analytics

class PreviewSingleViewModel(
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
        const val PROCESSED_URI = "processedUri"
    }

    init {
        // Logged once each time a ViewModel instance is created, not once per processing run.
        Analytics.log("event_enhance_processing", null)
    }

    private val _processingResult: MutableStateFlow<ImageContent?> = MutableStateFlow(null)
    val processingResult: StateFlow<ImageContent?> = _processingResult

    /**
     * Kept in memory only, so it is lost when the ViewModel is recreated, while the processed path
     * survives in savedStateHandle; a reuse after recreation therefore calls process again.
     */
    private var processedResult: ImageContent? = null

    private var emulateProgressJob: Job? = null

    private fun cancelEmulating() {
        emulateProgressJob?.cancel()
    }

    /**
     * Throws if the screen was opened without an "ENHANCE_PHOTO" entry in the saved state.
     */
    val image: GalleryImage
        get() = savedStateHandle["ENHANCE_PHOTO"]!!

    val imageUri: Uri
        get() = image.uri

    private val processedPath: String?
        get() = savedStateHandle[PROCESSED_URI]

    private val processedUri: Uri?
        get() = processedPath?.let { Uri.parse(it) }

    override fun imageOrientation(): Int =
        photoInteractor.orientation(imageUri)

    override fun isRestoring(): Boolean {
        // True once an enhanced file's path has been saved, even if that file was later deleted.
        val result = processedPath != null
        return result
    }

    override fun error() {
        imageError()
    }

    private fun imageError() {
        _error.value = R.string.processing_error
        cancelEmulating()
        dropProcessing()
    }

    private fun setProcessedPath(path: String) {
        savedStateHandle[PROCESSED_URI] = path
    }

    override fun dropProcessing() {
        processingJob?.cancel()
        _progress.value = Progress(100, subscriptionInteractor.isSubscribed())
    }

    private fun processingDone(
        imageUri: Uri,
        processedUri: Uri,
        useCached: Boolean
    ) {
        _progress.value = Progress(100, subscriptionInteractor.isSubscribed())

        // Copied into a local so the null check and the returned value refer to the same object.
        val cachedResult = processedResult
        _processingResult.value = if (useCached && cachedResult != null) cachedResult
        else {
            photoInteractor.process(
                imageUri,
                processedUri,
                imageOrientation(),
                1,
                screenSize
            ).also {
                processedResult = it
            }
        }

        _processingDone.value = false
        _previewImageMode.value = false

        // When called from inside processingJob, this cancels that same job after its results are
        // already published.
        processingJob?.cancel()
    }

    /**
     * Both URIs are the original image and the scale fills both numeric slots, so the preview
     * shows the unenhanced photo.
     */
    override fun previewImage(scale: Int): EnhanceImage =
        EnhanceImage(
            imageUri,
            imageUri,
            scale,
            scale
        )

    override fun startProcessing(screenSize: Size) {
        // Prevents a second enhancement from starting while one is running, for example on
        // repeated calls after a layout change.
        if (processingJob?.isActive == true) return

        // A previously processed result is still on disk: show it again
        processedUri?.toFile()?.let { file ->
            if (file.exists()) {
                cancelEmulating()
                // useCached is true, but processedResult is only set if this instance already
                // processed the image once.
                processingDone(imageUri, processedUri!!, true)
                return
            }
        }

        // The reuse of a finished file above still works offline; without a connection and without
        // a finished file, nothing starts.
        if (!connectionInfoInteractor.isConnected()) return

        // Emulated progress shown until the enhancement finishes
        emulateProgressJob = viewModelScope.launch {
            // Steps from 0 to 89 every 20 ms, about 1.8 s in all, then stops below 100 until
            // processingDone sets 100.
            for (i in 0 until 90) {
                delay(20)
                _progress.value = Progress(i, subscriptionInteractor.isSubscribed())
            }
        }

        processingJob = viewModelScope.launch {
            coroutineScope {
                val imageUri = imageUri

                val nnResult = enhance(imageUri)
                if (nnResult is EnhanceResult.Success) {
                    cancelEmulating()
                } else {
                    // Results that are neither Success nor Error end the job here without showing
                    // an error.
                    if (nnResult is EnhanceResult.Error) {
                        imageError()
                    }
                    return@coroutineScope
                }

                nnResult.value?.let { bitmapFile ->
                    // Users without a subscription wait before the result is shown
                    if (!subscriptionInteractor.isSubscribed()) {
                        delay(5000L)
                    }

                    val resultUri = Uri.fromFile(bitmapFile)
                    // Stored before it is shown, so a recreated ViewModel finds the file and takes
                    // the reuse branch in startProcessing.
                    setProcessedPath(resultUri.toString())

                    val processingDoneUseCache = false
                    processedUri?.let {
                        processingDone(imageUri, it, processingDoneUseCache)
                    }
                }
            }
        }
    }

    fun nextClicked() {
        // Does nothing until a processed path has been saved.
        processedUri?.let {
            val processedImage = ProcessedImage(it)
            val fragmentCreator = FragmentCreator(processedImage)
            router.navigate(FragmentScreen(null, true, fragmentCreator))
        }
    }

}
