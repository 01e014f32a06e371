package com.selvetor.citrus.domain

import android.net.Uri
import com.selvetor.citrus.data.ImageRepository
import javax.inject.Inject

/**
 * Interactor with preview
 */
class PreviewInteractor @Inject constructor(private val imageRepository: ImageRepository)
    : ResourceHandler {

    /**
     * Enhance image for url.
     * @param sourceUri — url of image.
     * @return url of enhanced image
     */
    suspend fun enhanceImage(sourceUri: Uri): Resource<Uri> =
        resource { imageRepository.enhanceImage(sourceUri) }

    /**
     * Get enhanced image for source uri
     */
    suspend fun getEnhancedImage(sourceUri: Uri): Uri? =
        imageRepository.getEnhancedImage(sourceUri)


    /**
     * Delete images
     */
    suspend fun deleteImages() {
        // Both flags are passed as false here, while GalleryInteractor calls the repository's
        // deleteImages with no arguments.
        imageRepository.deleteImages(false, false)
    }
}
