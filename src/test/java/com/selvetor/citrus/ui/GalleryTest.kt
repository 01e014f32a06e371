/*
 * Drives the gallery screens through the real CitrusActivity. Each test inserts MediaStore images
 * backed by small solid-colour JPEGs, starts the app with onboarding complete and the image and
 * camera permissions granted, opens a gallery from a home button and taps through its list.
 * Helpers find the list, tap an image at its shifted adapter position and read the URIs passed to
 * the preview screen. The tests cover listing and folder switching, opening preview with a cached
 * copy, the limit popup, the batch gallery's cap, and camera shots.
 */
package com.selvetor.citrus.ui

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvetor.citrus.AppHarness
import com.selvetor.citrus.AppTest
import com.selvetor.citrus.R
import com.selvetor.citrus.data.local.UserPreferences
import com.selvetor.citrus.ui.camera.CameraFragment
import com.selvetor.citrus.ui.gallery.BatchGalleryFragment
import com.selvetor.citrus.ui.gallery.GalleryFragment
import com.selvetor.citrus.ui.preview.PreviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHarness.markOnboardingCompleted()
        // Granted before startApp, so the app finds both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
    }

    private fun addImage(name: String, folder: String, color: Int): Uri {
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, "$folder/")
            // The bucket id is derived from the folder name, so images in the same folder share
            // one bucket.
            put(MediaStore.Images.Media.BUCKET_ID, folder.hashCode())
        })!!
        val bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        // Writes real JPEG bytes into the row, so the image has content that can be read and
        // copied.
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return uri
    }

    private fun list(activity: CitrusActivity): RecyclerView = activity.findViewById(R.id.list_gallery)

    /** Taps the gallery's image at [index] (the list starts with a one-pixel scroll fix row). */
    private fun tapImage(activity: CitrusActivity, index: Int) {
        // Adapter positions are one ahead of image indexes because of the first row; scrolling
        // first ensures the holder is laid out, since findViewHolderForAdapterPosition returns
        // null for rows that are not.
        list(activity).scrollToPosition(index + 1)
        // Lets the scroll lay out before the view holder is looked up.
        AppHarness.advance(100)
        AppHarness.click(list(activity).findViewHolderForAdapterPosition(index + 1)!!.itemView)
    }

    /**
     * Bundle.get is deprecated, and the cast to List<Uri> is unchecked.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private fun previewUris(activity: CitrusActivity) =
        AppHarness.screen(activity)!!.requireArguments().get("arg_image_uris") as List<Uri>

    private fun openGallery(button: Int): CitrusActivity {
        val activity = AppHarness.startApp().get()
        AppHarness.click(activity.findViewById(button))
        // Waits until the list holds more than one row, meaning entries beyond the leading scroll
        // fix row have appeared.
        AppHarness.waitUntil { list(activity).adapter?.itemCount ?: 0 > 1 }
        return activity
    }

    @Test
    fun galleryListsTheImagesAndFoldersAndATapOpensPreviewWithACachedCopy() {
        addImage("a.jpg", "DCIM", Color.RED)
        addImage("b.jpg", "Pictures", Color.BLUE)
        val activity = openGallery(R.id.btn_enhance)
        assertTrue(AppHarness.screen(activity) is GalleryFragment)
        assertEquals(1 + 2 + 1, list(activity).adapter!!.itemCount) // scroll fix, 2 images, banner padding

        AppHarness.click(activity.findViewById(R.id.btn_folder))
        assertEquals(1 + 3 + 1, list(activity).adapter!!.itemCount) // all images, DCIM, Pictures
        // A second tap switches the list back from folders to images before an image is tapped.
        AppHarness.click(activity.findViewById(R.id.btn_folder))

        tapImage(activity, 0)
        // Preview does not open synchronously with the tap, so the test waits for it.
        AppHarness.waitUntil { AppHarness.screen(activity) is PreviewFragment }

        val uris = previewUris(activity)
        val cached = File(uris.single().path!!)
        assertEquals(File(app.filesDir, "source"), cached.parentFile)
        // The cached copy is named with 32 lowercase hex digits.
        assertTrue(cached.name.matches(Regex("[0-9a-f]{32}")))
        // Opening preview is expected to leave exactly 1 free enhancement recorded in preferences.
        assertEquals(1, UserPreferences(app).freeEnhancementsAvailable)
    }

    @Test
    fun outOfFreeEnhancementsATapShowsTheLimitPopupWhoseTimerStopsOnceClosed() {
        addImage("a.jpg", "DCIM", Color.RED)
        UserPreferences(app).apply {
            freeEnhancementsAvailable = 0
            // No free enhancements left and a reset 7 hours away put the next tap over the limit.
            freeEnhancementsResetTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(7)
        }
        val activity = openGallery(R.id.btn_enhance)

        tapImage(activity, 0)

        // The tap keeps the user on the gallery instead of opening preview.
        assertTrue(AppHarness.screen(activity) is GalleryFragment)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        assertNotNull(popup.contentView.findViewById(R.id.btn_skip))

        AppHarness.click(popup.contentView.findViewById(R.id.btn_subscribe))
        val timer = popup.contentView.findViewById<TextView>(R.id.timer)
        val shown = timer.text.toString()
        // After btn_subscribe is tapped, the timer text must stay unchanged across 5 s of looper
        // time.
        AppHarness.advance(5_000)
        assertEquals(shown, timer.text.toString())
    }

    @Test
    fun batchGalleryTakesFiveImagesAtMost() {
        // Six images with reds 0, 40, ..., 200, one more than the batch cap.
        repeat(6) { addImage("$it.jpg", "DCIM", Color.rgb(40 * it, 0, 0)) }
        val activity = openGallery(R.id.btn_batch)
        assertTrue(AppHarness.screen(activity) is BatchGalleryFragment)

        // Tapping all six tries to select one image beyond the cap.
        repeat(6) { tapImage(activity, it) }

        assertEquals("5/5", activity.findViewById<TextView>(R.id.text_count).text.toString())
        // Both the counter and the batch list stop at 5.
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.list_batch).adapter!!.itemCount)
    }

    @Test
    fun cameraShotGoesBackToTheBatchGalleryAsItsResult() {
        addImage("a.jpg", "DCIM", Color.RED)
        val activity = openGallery(R.id.btn_batch)
        AppHarness.click(activity.findViewById(R.id.btn_camera))
        assertTrue(AppHarness.screen(activity) is CameraFragment)

        AppHarness.click(activity.findViewById(R.id.btn_shutter))
        // The shot returns to the batch gallery and counts as one selected image.
        AppHarness.waitUntil { AppHarness.screen(activity) is BatchGalleryFragment }

        assertEquals("1/5", activity.findViewById<TextView>(R.id.text_count).text.toString())
    }

    @Test
    fun cameraShotOpensPreview() {
        addImage("a.jpg", "DCIM", Color.RED)
        val activity = openGallery(R.id.btn_enhance)
        AppHarness.click(activity.findViewById(R.id.btn_camera))

        AppHarness.click(activity.findViewById(R.id.btn_shutter))
        AppHarness.waitUntil { AppHarness.screen(activity) is PreviewFragment }

        val uris = previewUris(activity)
        // Like a tapped image, the camera shot reaches preview as a file in the source cache.
        assertEquals(File(app.filesDir, "source"), File(uris.single().path!!).parentFile)
    }
}
