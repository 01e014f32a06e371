/*
 * Base view model for image preview screens. It holds the screen size and UI state flows, writes a
 * source image to a JPEG in app storage before enhancement, and sends a first preview bitmap.
 * showPreview is the entry point: it records the size, asks the subclass for the image, starts
 * loading the preview unless restoring, then calls the startProcessing hook. Subclasses supply the
 * image, orientation and restore flag, and may override the processing, error and drop hooks.
 */
package com.selvetor.citrus.ui.preview.base

import android.graphics.Bitmap
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selvetor.citrus.R
import com.selvetor.citrus.entity.EnhanceImage
import com.selvetor.citrus.entity.Size
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.ui.preview.ImageContent
import com.selvetor.citrus.ui.preview.Progress
import com.github.terrakok.cicerone.Router
import kotlinx.coroutines.flow.MutableSharedFlow
import id.j0_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import o9.c_2
import o9.e_2
import o9.f_2
import o9.h_2
import o9.j_2
import o9.k_2

abstract class BasePreviewViewModel(
    router: Router,
    val connectionInfoInteractor: c_2,
    val subscriptionInteractor: j_2,
    val userInteractor: k_2,
    val savedStateHandle: SavedStateHandle,
    private val photoInteractor: f_2
) : BaseViewModel(router) {

    abstract fun previewImage(imageOrientation: Int): EnhanceImage

    abstract fun imageOrientation(): Int
    abstract fun isRestoring(): Boolean

    /**
     * Starts at 0 by 0 and is set only by showPreview, so enhance called earlier works with a zero
     * size.
     */
    var screenSize: Size = Size(0, 0)
    var processingJob: Job? = null

    /**
     * Holds the string resource id of the current error, or null when there is none.
     */
    val _error = MutableStateFlow<@StringRes Int?>(null)
    val error: StateFlow<@StringRes Int?> = _error


    /**
     * True exactly when subscriptionInteractor.a() returns false, and read fresh on each access.
     */
    val showBanner: Boolean
        get() = !subscriptionInteractor.a()

    /**
     * Starts at value 0, with subscribed copied once from subscriptionInteractor.a() at
     * construction.
     */
    val _progress = MutableStateFlow<Progress?>(Progress(0, subscriptionInteractor.a()))
    val progress: StateFlow<Progress?> = _progress

    /**
     * Null means no outcome has been reported yet.
     */
    val _processingDone = MutableStateFlow<Boolean?>(null)
    val processingDone: StateFlow<Boolean?> = _processingDone

    /**
     * Has no replay, so a collector that subscribes after a preview is sent does not receive it.
     */
    val _previewImage: MutableSharedFlow<ImageContent> = MutableSharedFlow()
    val previewImage: SharedFlow<ImageContent> = _previewImage.asSharedFlow()

    val _previewImageMode = MutableStateFlow(false)
    val previewImageMode: StateFlow<Boolean> = _previewImageMode

    /**
     * The error stays in the StateFlow, so a screen that collects later still sees it.
     */
    init {
        checkInternet()
    }

    private fun checkInternet(): Boolean {
        return if (connectionInfoInteractor.a()) {
            true
        } else {
            _error.value = R.string.internet_not_available
            false
        }
    }

    /**
     * With a null uri no file is made; otherwise the image is decoded with the given orientation
     * and written under filesDir, named by the current milliseconds.
     */
    open suspend fun enhance(
        uri: Uri?,
        orientation: Int = imageOrientation(),
        onProgress: ((Float) -> Unit)? = null
    ): o9.g_2<File> {
        val processor = photoInteractor.c
        // write the source image to a temporary JPEG file
        val file = if (uri == null) {
            null
        } else {
            File(processor.a.filesDir, "${System.currentTimeMillis()}.jpg").also { target ->
                val bitmap = processor.c(uri, t9.j_2.b(processor, uri, screenSize, 0, false, 4), orientation)
                // If no bitmap comes back, the File is still passed on but nothing is written to
                // it.
                if (bitmap != null) {
                    FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 70, it) }
                    // The bitmap is recycled once compressed, since only the file is used
                    // afterwards.
                    bitmap.recycle()
                }
            }
        }

        // Orientation is not passed here; only uri, screenSize, the file and onProgress reach this
        // call.
        return withContext(j0_2.c, h_2(
            e_2(
                photoInteractor,
                uri,
                screenSize,
                file,
                onProgress,
                null
            ),
            null
        ))
    }

    open fun startProcessing(screenSize: Size) {}

    open fun error() {}

    fun showPreview(screenSize: Size) {
        this.screenSize = screenSize
        val image: EnhanceImage
        // If the subclass throws while providing the image, error() is called and neither the
        // preview nor startProcessing runs.
        try {
            image = previewImage(imageOrientation())
        } catch (e: Exception) {
            error()
            return
        }
        viewModelScope.launch {
            // When restoring, no fresh preview is loaded, but startProcessing below still runs.
            if (!isRestoring()) {
                e.j_2.f({
                    // image.originalUri and imageOrientation() are each passed twice.
                    val content = photoInteractor.b(
                        image.originalUri,
                        image.originalUri,
                        imageOrientation(),
                        imageOrientation(),
                        screenSize
                    )
                    // Preview mode is set before the content goes out, so collectors see it
                    // already true.
                    _previewImageMode.value = true
                    _previewImage.m(content)
                })
            }
        }

        // Called right after the launch, without waiting for the preview to load.
        startProcessing(screenSize)
    }

    open fun dropProcessing() {}

    override fun onCleared() {
        super.onCleared()

        // dropProcessing runs after the base cleanup, letting subclasses stop their work when the
        // view model is cleared.
        dropProcessing()
    }

}
