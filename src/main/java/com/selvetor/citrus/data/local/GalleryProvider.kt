/*
 * Lists every image in the shared MediaStore images collection, newest modified first, and groups
 * them by bucket into folders. The public suspend getGallery runs the query inside io and passes
 * the cursor to the private overload, which closes it when done. That overload collects images
 * plus a bucket-id-to-name map, then builds the folder list. Row order carries through, so each
 * folder's thumbnail is its most recently modified image.
 */
package com.selvetor.citrus.data.local

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.selvetor.citrus.entity.Gallery
import com.selvetor.citrus.extension.io
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GalleryProvider @Inject constructor(
    @ApplicationContext
    private val context: Context
) {
    private fun getGallery(cursor: Cursor): Gallery {
        // Maps bucket id to display name. Insertion order is kept, so folders follow the order of
        // their newest image, and later rows only overwrite the name.
        val folders = mutableMapOf<Int, String?>()
        val boundFolders = mutableListOf<Gallery.Folder>()
        val images = mutableListOf<Gallery.Image>()

        cursor.use {
            while (it.moveToNext()) {
                try {
                    val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)

                    val folderId =
                        it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
                    val folderName =
                        it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))

                    folders[folderId] = folderName
                    images.add(Gallery.Image(id, uri, folderId))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }

            // Leading entry without id and name that covers all images
            boundFolders.add(
                Gallery.Folder(
                    name = null,
                    id = null,
                    thumbnail = images.getOrNull(0)?.uri,
                    imageCount = images.size
                )
            )

            // Each folder scans the whole image list twice, for its first image and its count.
            for (folderId in folders.keys) {
                // A bucket with a null name gets no entry of its own, but its images still count
                // toward the leading all-images entry.
                val folderName = folders[folderId] ?: continue
                boundFolders.add(
                    Gallery.Folder(
                        name = folderName,
                        id = folderId,
                        thumbnail = images.find { it.folderId == folderId }?.uri,
                        imageCount = images.count { it.folderId == folderId }
                    )
                )
            }

            return Gallery(folders = boundFolders, images = images)
        }
    }

    suspend fun getGallery(): Gallery = io {
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            ),
            null,
            null,
            MediaStore.Images.Media.DATE_MODIFIED + " " + SORT_DIRECTION
        )

        // A null cursor from the resolver yields the no-argument Gallery.
        cursor?.let { getGallery(it) } ?: Gallery()
    }

    companion object {
        private const val SORT_DIRECTION = "DESC"
    }
}
