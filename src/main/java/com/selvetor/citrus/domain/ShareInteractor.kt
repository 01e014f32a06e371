/*
 * Passes image saving, export-file creation and deletion on to ImageRepository. Saving and export
 * go through ResourceHandler.resource, so their failures come back as Resource.Error.
 */
package com.selvetor.citrus.domain

import android.net.Uri
import com.selvetor.citrus.data.ImageRepository
import java.io.File
import javax.inject.Inject

class ShareInteractor @Inject constructor(
    private val imageRepository: ImageRepository
) : ResourceHandler {

    suspend fun saveImages(uris: List<Uri>): Resource<Unit> =
        resource { imageRepository.saveImages(uris) }

    suspend fun createExportImages(uris: List<Uri>): Resource<List<File>> =
        resource { imageRepository.createExportImages(uris) }

    /**
     * Not wrapped in resource, so failures from the repository reach the caller. All three flags
     * take the same value: exportOnly true passes false three times, and false passes true three
     * times.
     */
    suspend fun deleteImages(exportOnly: Boolean) {
        // The third flag keeps the repository's default
        imageRepository.deleteImages(!exportOnly, !exportOnly, source = !exportOnly)
    }
}
