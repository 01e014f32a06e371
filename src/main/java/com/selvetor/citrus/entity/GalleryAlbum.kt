/*
 * Groups gallery images under an album id; the count and thumbnail are read live from the mutable
 * image list.
 */
package com.selvetor.citrus.entity

import android.net.Uri

data class GalleryAlbum(
    val albumId: Int,
    val albumName: String,
    val images: MutableList<GalleryImage> = mutableListOf()
) {

    val imagesCount: Int get() = images.size

    /**
     * Null when the album has no images.
     */
    val thumbnailUri: Uri? get() = images.firstOrNull()?.uri

    /**
     * Equality and hash use only albumId, so albums with different names or images compare equal.
     */
    override fun equals(other: Any?) = this === other || (javaClass == other?.javaClass && albumId == (other as GalleryAlbum).albumId)

    override fun hashCode() = albumId
}
