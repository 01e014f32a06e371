package com.selvetor.citrus.domain

import android.net.Uri
import com.selvetor.citrus.data.ImageRepository
import com.selvetor.citrus.entity.Gallery
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Interactor with gallery
 */
class GalleryInteractor @Inject constructor(private val imageRepository: ImageRepository)
    : ResourceHandler {

    private var gallery: Gallery = Gallery()

    /**
     * While this is null, getImages returns every image unfiltered.
     */
    val selectedFolder = MutableStateFlow<Gallery.Folder?>(null)

    suspend fun updateGallery() {
        gallery = imageRepository.getGallery()
        // Keep the selection only if a folder with its id survives the refresh; otherwise select
        // the first folder, or none when the gallery is empty.
        if (gallery.folders.find { it.id == selectedFolder.value?.id } == null) {
            selectedFolder.value = gallery.folders.firstOrNull()
        }
    }

    fun isImageExist(image: Gallery.Image): Boolean {
        return gallery.images.contains(image)
    }

    /**
     * Get images that match to current folder
     */
    fun getImages() : List<Gallery.Image> =
        selectedFolder.value?.id?.toInt()?.let { id ->
            gallery.images.filter { it.folderId == id }
        } ?: gallery.images

    fun getFolders() : List<Gallery.Folder> =
        gallery.folders

    /**
     * Cache images for uris.
     * @param uris — image uris
     * @return distinct cached uris
     */
    suspend fun cacheImages(uris: List<Uri>): Resource<List<Uri>> =
        resource { imageRepository.cacheImages(uris).distinct() }

    /**
     * Clear cache
     */
    suspend fun deleteImages() {
        imageRepository.deleteImages()
    }
}
