/*
 * Backs a paged image picker: it loads the gallery, picks the current album, and publishes
 * fixed-size slices of that album's images through galleryPage. restartGallery or restoreGallery
 * must run first; they load the gallery, and until then album is null and loadNewPage does
 * nothing. The offset, firstImageId and isLoading fields track paging across calls. Album
 * selection and the album list's visibility are handled separately through albumName and
 * showAlbums.
 */
package com.selvetor.citrus.ui.gallery.image.base

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selvetor.citrus.entity.Gallery
import com.selvetor.citrus.entity.GalleryAlbum
import com.selvetor.citrus.entity.GalleryImage
import com.selvetor.citrus.ui.base.BaseViewModel
import h9.GalleryLoader
import com.github.terrakok.cicerone.Router
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import o9.GalleryInteractor

abstract class BaseGalleryImageViewModel(
    router: Router,
    savedStateHandle: SavedStateHandle,
    private val galleryInteractor: GalleryInteractor
) : BaseViewModel(router) {

    data class GalleryPage(val albumId: Int, val offset: Int, val images: List<GalleryImage>?)

    data class AlbumsState(val albumsShown: Boolean, val albums: List<GalleryAlbum>?)

    companion object {
        const val PAGE_SIZE = 36

        const val CAMERA_PHOTO = "CAMERA_PHOTO"
    }

    /**
     * Read from saved state; while it is null, album 0 is looked up and reported as the page's
     * albumId.
     */
    var currentAlbumId = savedStateHandle.get<Int>("CURRENT_ALBUM_ID_KEY")

    private val _galleryPage = MutableStateFlow(GalleryPage(0, 0, emptyList()))
    val galleryPage: StateFlow<GalleryPage> = _galleryPage

    private val _showAlbums = MutableStateFlow<AlbumsState?>(null)
    val showAlbums: StateFlow<AlbumsState?> = _showAlbums

    private val _albumName = MutableStateFlow<String?>(null)
    val albumName: StateFlow<String?> = _albumName

    abstract fun selectImage(image: GalleryImage)

    private var albumsShown = false

    private fun loadGallery(restoreState: Boolean = false) {
        viewModelScope.launch {
            gallery = galleryInteractor.galleryRepository.getGallery()
            overrideAlbum(restoreState)
            setupAlbum()
        }
    }

    private var firstImageId: Long? = null

    private var gallery: Gallery? = null

    private var album: GalleryAlbum? = null

    private var offset = 0

    /**
     * Restarts paging at offset 0. When restoring, if loadNewPage left the same page object in
     * place (same first image, or nothing to load), the earlier offset is kept so paging resumes
     * where it was.
     */
    private fun overrideAlbum(restoreState: Boolean = false) {
        album = gallery?.albums?.find { it.albumId == currentAlbumId ?: 0 }
        val previousOffset = offset
        val previousPage = _galleryPage.value
        offset = 0
        loadNewPage(restoreState)
        if (restoreState && _galleryPage.value === previousPage) {
            offset = previousOffset
        }
    }

    private fun setupAlbum() {
        _albumName.value = album?.albumName
    }

    /**
     * Reloads only when the album actually changes, but toggles the album list either way.
     */
    fun albumSelected(albumId: Int) {
        if (currentAlbumId == null || currentAlbumId != albumId) {
            currentAlbumId = albumId
            overrideAlbum()
            setupAlbum()
        }
        toggleAlbums()
    }

    fun restartGallery() {
        loadGallery()
    }

    fun restoreGallery() {
        loadGallery(true)
    }

    private var isLoading = false

    /**
     * Each call publishes one slice of at most PAGE_SIZE images rather than appending, so
     * consumers use the page's offset to place it. With 50 images, offset 0 gives 0 until 36 and
     * offset 36 gives 36 until 50. Offset then becomes 72, so later calls do nothing.
     */
    fun loadNewPage(restoreState: Boolean = false) {
        if (isLoading) {
            return
        }
        album?.let {
            if (it.imagesCount > offset) {
                isLoading = true
                val fromIndex = if (offset > it.imagesCount) it.imagesCount else offset
                val untilIndex =
                    if (offset + PAGE_SIZE > it.imagesCount) it.imagesCount else offset + PAGE_SIZE
                val images = GalleryPage(
                    currentAlbumId ?: 0,
                    offset,
                    it.images?.subList(fromIndex, untilIndex)
                )
                // A fresh start always publishes. Restores and later pages are dropped when their
                // first image matches the remembered first image, which avoids re-emitting the
                // same first page.
                if (offset == 0 && !restoreState) {
                    _galleryPage.value = images
                } else {
                    if (images.images?.firstOrNull()?.id != firstImageId) {
                        _galleryPage.value = images
                    }
                }
                if (offset == 0) {
                    firstImageId = images.images?.firstOrNull()?.id
                }
                offset += PAGE_SIZE
                isLoading = false
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        (galleryInteractor.galleryRepository.galleryLoader as GalleryLoader).cursor?.close()
    }

    /**
     * Hiding the list clears it, and showing it fetches albums again.
     */
    fun toggleAlbums() {
        albumsShown = !albumsShown
        viewModelScope.launch {
            if (!albumsShown) {
                _showAlbums.value = AlbumsState(albumsShown, null)
                return@launch
            }
            _showAlbums.value = AlbumsState(albumsShown, galleryInteractor.getAlbums())
        }
    }
}
