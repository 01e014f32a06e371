/*
 * Drives the enhance flow with native graphics, so bitmaps, JPEG encoding and decoding behave as
 * on a device. setUp serves enhance requests for the backend host, grants media read permission
 * and puts one JPEG into MediaStore. openPreview goes from home through the gallery to that
 * image's preview and advances past the wait. The tests check the enhanced file against the
 * source, a server error that returns to the gallery with a toast, and the ads dialog that a
 * non-subscriber's share opens.
 */
package com.selvetor.citrus.ui

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvetor.citrus.AppHarness
import com.selvetor.citrus.AppTest
import com.selvetor.citrus.R
import com.selvetor.citrus.ui.gallery.GalleryFragment
import com.selvetor.citrus.ui.preview.PreviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.EnhanceServiceHandler
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewShareTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHarness.markOnboardingCompleted()
        StubServer.start().handle("backend.example", EnhanceServiceHandler())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The insert yields the row's content URI, which the JPEG is then written to; the !! fails
        // setUp if no row is created.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        })!!
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        // Worked: the pixel at x=10, y=20 becomes rgb(105, 120, 120). Over 64x48, red spans 100 to
        // 131 and green 110 to 133, so the image is a gentle gradient with detail for an
        // enhancement to change.
        for (x in 0 until 64) for (y in 0 until 48) bitmap.setPixel(x, y, Color.rgb(100 + x / 2, 110 + y / 2, 120))
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }

    /** Home, Enhance, a tap on the image; then the non-subscriber's wait before enhancing. */
    private fun openPreview(): CitrusActivity {
        val activity = AppHarness.startApp().get()
        AppHarness.click(activity.findViewById(R.id.btn_enhance))
        val list = activity.findViewById<RecyclerView>(R.id.list_gallery)
        // findViewHolderForAdapterPosition gives null until the list has bound that row, so the
        // click waits for it.
        AppHarness.waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        AppHarness.click(list.findViewHolderForAdapterPosition(1)!!.itemView)
        AppHarness.waitUntil { AppHarness.screen(activity) is PreviewFragment }
        AppHarness.advance(31_000)
        return activity
    }

    /** Id and type of the images in MediaStore under Pictures/Citrus. */
    private fun savedImages() = app.contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE),
        "${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?", arrayOf("Pictures/Citrus%"), null
    )!!.use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getLong(0) to cursor.getString(1) else null }.toList()
    }

    private fun decode(file: File) = file.inputStream().use(BitmapFactory::decodeStream)

    @Test
    fun pickedImageComesBackEnhancedFromTheServerAndIsShownAgainstTheOriginal() {
        val activity = openPreview()
        // The share button turning visible is the sign that enhancement has finished.
        AppHarness.waitUntil { activity.findViewById<View>(R.id.btn_share).visibility == View.VISIBLE }

        assertEquals(View.GONE, activity.findViewById<View>(R.id.overlay_processing).visibility)
        // single() asserts there is exactly one source file; its enhanced copy has the same name
        // under enhanced/.
        val source = File(app.filesDir, "source").listFiles()!!.single()
        val enhanced = File(app.filesDir, "enhanced/${source.name}")
        val before = decode(source)
        val after = decode(enhanced)
        // Equal size but a different pixel at (5, 5): the image was changed, not resized.
        assertEquals(before.width to before.height, after.width to after.height)
        assertNotEquals(before.getPixel(5, 5), after.getPixel(5, 5))
    }

    @Test
    fun serverFailureShowsTheErrorAndLeavesPreview() {
        // The test relies on this replacing setUp's handler for the host, so every enhance request
        // gets status 500 with an empty JSON object.
        StubServer.start().handle("backend.example") { StubServer.respond(it, 500, "{}") }

        val activity = openPreview()
        AppHarness.waitUntil { AppHarness.screen(activity) is GalleryFragment }

        assertEquals(app.getString(R.string.preview_processing_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun nonSubscribersShareOffersTheAdsDialogFirst() {
        val activity = openPreview()
        AppHarness.waitUntil { activity.findViewById<View>(R.id.btn_share).visibility == View.VISIBLE }

        AppHarness.click(activity.findViewById(R.id.btn_share))

        // A non-subscriber's share opens a dialog holding an ads button while the screen stays on
        // preview.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(AppHarness.screen(activity) is PreviewFragment)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ads))
    }
}
