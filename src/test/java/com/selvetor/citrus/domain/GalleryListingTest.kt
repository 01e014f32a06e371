/*
 * Checks the ordering and grouping GalleryInteractor builds from MediaStore rows. Three images in
 * two buckets are inserted out of date order, and updateGallery loads them. The image and folder
 * lists are then compared with the expected URIs, names and counts, and finally a folder is
 * selected to filter the images.
 */
package com.selvetor.citrus.domain

import android.content.ContentValues
import android.provider.MediaStore
import com.selvetor.citrus.data.ImageRepository
import com.selvetor.citrus.data.local.FileManager
import com.selvetor.citrus.data.local.GalleryProvider
import com.selvetor.citrus.di.NetworkModule
import com.selvetor.citrus.util.ImageHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The gallery's listing, one level below the screen: MediaStore rows through GalleryProvider and
 * ImageRepository into GalleryInteractor's folders and images.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryListingTest {

    private val context = RuntimeEnvironment.getApplication()
    private val interactor = GalleryInteractor(
        ImageRepository(
            FileManager(context),
            GalleryProvider(context),
            ImageHelper(context),
            NetworkModule.provideImageApi(NetworkModule.provideRetrofit(NetworkModule.provideHttpClient()))
        )
    )

    /**
     * Inserts a MediaStore row without file content; the returned content URI is what the
     * assertions compare images and thumbnails against.
     */
    private fun addImage(name: String, bucketId: Int, bucket: String, modified: Long) =
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.BUCKET_ID, bucketId)
            put(MediaStore.Images.Media.RELATIVE_PATH, "$bucket/")
            // DATE_MODIFIED sets the newest-first order: 300, 200 and 100 give b, c and a.
            put(MediaStore.Images.Media.DATE_MODIFIED, modified)
        })!!

    @Test
    fun listsImagesNewestFirstWithAnAllImagesFolderAndOneFolderPerBucket() {
        val old = addImage("a.jpg", 1, "DCIM", 100)
        val newest = addImage("b.jpg", 2, "Pictures", 300)
        val middle = addImage("c.jpg", 1, "DCIM", 200)

        // Runs the suspending load to completion before the lists are read.
        runBlocking { interactor.updateGallery() }

        assertEquals(listOf(newest, middle, old), interactor.getImages().map { it.uri })
        // Expects the first folder, with a null name, to hold all 3 images, then Pictures with 1
        // and DCIM with 2, each thumbnailed by its newest image.
        assertEquals(
            listOf(Triple(null, newest, 3), Triple("Pictures", newest, 1), Triple("DCIM", middle, 2)),
            interactor.getFolders().map { Triple(it.name, it.thumbnail, it.imageCount) }
        )
        // No folder is selected at first, which shows all images; picking a bucket filters them.
        assertNull(interactor.selectedFolder.value)
        // Index 2 is DCIM in the list above, so only c.jpg and a.jpg remain, still newest first.
        interactor.selectedFolder.value = interactor.getFolders()[2]
        assertEquals(listOf(middle, old), interactor.getImages().map { it.uri })
    }
}
