package com.selvetor.citrus.domain

import android.net.Uri
import com.selvetor.citrus.data.ImageRepository
import java.io.File
import javax.inject.Inject

/**
 * Interactor with Camera
 */
class CameraInteractor @Inject constructor(private val imageRepository: ImageRepository)
    : ResourceHandler {

    /**
     * Create file where camera can save photo
     */
    suspend fun createCameraFile(): File =
        imageRepository.createCameraFile()

    /***
     * Cache image for uri.
     * @param uri — file uri
     * @return cached image uris
     */
    suspend fun cacheImage(uri: Uri): Resource<List<Uri>> =
        resource { imageRepository.cacheImages(listOf(uri)) }
}
