package com.selvetor.citrus.ui.preview.base

import android.graphics.Bitmap
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.d0_2
import com.selvetor.citrus.R
import com.selvetor.citrus.entity.EnhanceImage
import com.selvetor.citrus.entity.Size
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.ui.preview.ImageContent
import com.selvetor.citrus.ui.preview.Progress
import i4.l_2
import ia.a0_2
import id.j0_2
import id.y0_2
import java.io.File
import java.io.FileOutputStream
import ld.b_2
import ld.g_2
import ld.i_2
import o9.c_2
import o9.e_2
import o9.f_2
import o9.h_2
import o9.j_2
import o9.k_2

abstract class BasePreviewViewModel(
    router: l_2,
    val connectionInfoInteractor: c_2,
    val subscriptionInteractor: j_2,
    val userInteractor: k_2,
    val savedStateHandle: d0_2,
    private val photoInteractor: f_2
) : BaseViewModel(router) {

    abstract fun previewImage(imageOrientation: Int): EnhanceImage

    abstract fun imageOrientation(): Int
    abstract fun isRestoring(): Boolean

    /**
     * Stays zero until showPreview stores the real size; enhance decodes against this value.
     */
    var screenSize: Size = Size(0, 0)
    var processingJob: y0_2? = null

    val _error = i_2.a<@StringRes Int?>(null)
    val error: g_2<@StringRes Int?> = _error


    val showBanner: Boolean
        get() = !subscriptionInteractor.a()

    /**
     * Starts at zero before any processing has reported.
     */
    val _progress = i_2.a<Progress?>(Progress(0, subscriptionInteractor.a()))
    val progress: g_2<Progress?> = _progress

    val _processingDone = i_2.a<Boolean?>(null)
    val processingDone: g_2<Boolean?> = _processingDone

    val _previewImage: kd.f_2<ImageContent> = a0_2.b(0, null, null, 7)
    val previewImage: b_2<ImageContent> = y9.a_2.U(_previewImage)

    val _previewImageMode = i_2.a(false)
    val previewImageMode: g_2<Boolean> = _previewImageMode

    /**
     * Runs at construction, so a missing connection sets the error before any preview starts.
     */
    init {
        checkInternet()
    }

    /**
     * Returns false and sets the no-internet error when connectionInfoInteractor.a() is false.
     */
    private fun checkInternet(): Boolean {
        return if (connectionInfoInteractor.a()) {
            true
        } else {
            _error.value = R.string.internet_not_available
            false
        }
    }

    open suspend fun enhance(
        uri: Uri?,
        orientation: Int = imageOrientation(),
        onProgress: ((Float) -> Unit)? = null
    ): o9.g_2<File> {
        val processor = photoInteractor.c
        // write the source image to a temporary JPEG file
        val file = if (uri == null) {
            // With no uri there is no temporary file, and null is passed on.
            null
        } else {
            File(processor.a.filesDir, "${System.currentTimeMillis()}.jpg").also { target ->
                val bitmap = processor.c(uri, t9.j_2.b(processor, uri, screenSize, 0, false, 4), orientation)
                // When decoding gives null, nothing is written, but the File is still passed on.
                if (bitmap != null) {
                    // JPEG quality is 70 out of 100. The bitmap is recycled once written because
                    // only the file is used afterwards.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, FileOutputStream(target))
                    bitmap.recycle()
                }
            }
        }

        return y9.a_2.d0(j0_2.c, h_2(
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
        // If previewImage throws, error() runs and nothing is launched, but screenSize is already
        // stored.
        try {
            image = previewImage(imageOrientation())
        } catch (e: Exception) {
            error()
            return
        }
        y9.a_2.O(e.c_2.k(this), null, null, {
            // Skipped while restoring. Processing below still starts either way.
            if (!isRestoring()) {
                e.j_2.f({
                    val content = photoInteractor.b(
                        image.originalUri,
                        image.originalUri,
                        imageOrientation(),
                        imageOrientation(),
                        screenSize
                    )
                    // The mode flips before the image is emitted, so anything reading
                    // previewImageMode on emission sees true.
                    _previewImageMode.value = true
                    _previewImage.m(content)
                })
            }
        }, 3, null)

        // Runs right after launching, without waiting for the preview coroutine.
        startProcessing(screenSize)
    }

    open fun dropProcessing() {}

    override fun onCleared() {
        super.onCleared()

        dropProcessing()
    }

}
