/*
 * Holds folders and images as Parcelable value types.
 */
package com.selvetor.citrus.entity

import android.net.Uri
import android.os.Parcelable
import androidx.core.net.toFile
import kotlinx.parcelize.Parcelize

data class Gallery(
    val folders: List<Folder> = emptyList(),
    val images: List<Image> = emptyList()
) {

    @Parcelize
    data class Image(
        val id: Long,
        val uri: Uri,
        val folderId: Int?
    ) : Parcelable {
        /**
         * The id is the File's hashCode widened to Long plus the current milliseconds. A hash of
         * 100 at 5000 ms gives 5100. toFile throws for URIs whose scheme is not file.
         */
        constructor(uri: Uri) : this(
            uri.toFile().hashCode() + System.currentTimeMillis(),
            uri,
            null
        )
    }

    /**
     * A null id or name is allowed, and imageCount defaults to 0.
     */
    @Parcelize
    data class Folder(
        val id: Int?,
        val name: String?,
        val thumbnail: Uri? = null,
        val imageCount: Int = 0
    ) : Parcelable
}
