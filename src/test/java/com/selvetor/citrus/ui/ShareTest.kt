/*
 * Runs the share flow for a subscriber. A purchase set on PlayStore once for the class makes the
 * account premium. setUp prepares the enhance handler, the permission and one MediaStore JPEG as
 * in PreviewShareTest. The test registers a WhatsApp activity, waits for premium, opens the
 * preview and taps share. It then checks three things: one JPEG was saved under Pictures/Citrus,
 * the app moved to the share screen, and the image went to WhatsApp through the app's provider
 * with read permission granted.
 */
package com.selvetor.citrus.ui

import android.Manifest
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvetor.citrus.AppHarness
import com.selvetor.citrus.AppTest
import com.selvetor.citrus.R
import com.selvetor.citrus.ui.preview.PreviewFragment
import com.selvetor.citrus.ui.share.ShareFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import com.android.billingclient.api.PlayStore
import com.ralvalor.sdk.publishing.Mwm
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.EnhanceServiceHandler
import stubserver.StubServer
import java.io.File

/** A subscriber's share: no ads, straight to the Share screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest : AppTest() {

    companion object {
        @JvmStatic
        @BeforeClass
        fun subscribe() {
            PlayStore.setPurchase("citrus.premium.yearly")
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHarness.markOnboardingCompleted()
        StubServer.start().handle("backend.example", EnhanceServiceHandler())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        })!!
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        // This is the same 64x48 gradient as in PreviewShareTest, so the saved copy's width can be
        // checked against 64.
        for (x in 0 until 64) for (y in 0 until 48) bitmap.setPixel(x, y, Color.rgb(100 + x / 2, 110 + y / 2, 120))
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }

    /** Home, Enhance, a tap on the image; then the non-subscriber's wait before enhancing. */
    private fun openPreview(): CitrusActivity {
        val activity = AppHarness.startApp().get()
        AppHarness.click(activity.findViewById(R.id.btn_enhance))
        val list = activity.findViewById<RecyclerView>(R.id.list_gallery)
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
    fun shareSavesToPicturesAndExportsToWhatsapp() {
        val whatsapp = ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")
        shadowOf(app.packageManager).addActivityIfNotPresent(whatsapp)
        shadowOf(app.packageManager).addIntentFilterForActivity(whatsapp, IntentFilter(Intent.ACTION_SEND_MULTIPLE, "image/*").apply {
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        // Waiting for premium first means the app starts with the subscription known; otherwise
        // share could take the non-subscriber path with the ads dialog.
        AppHarness.waitUntil { Mwm.isPremium() }
        val activity = openPreview()
        AppHarness.waitUntil { activity.findViewById<View>(R.id.btn_share).visibility == View.VISIBLE }

        AppHarness.click(activity.findViewById(R.id.btn_share))
        AppHarness.waitUntil { AppHarness.screen(activity) is ShareFragment }

        // MediaStore is polled until a row appears under Pictures/Citrus; single() then asserts
        // there is exactly one, and that it is a JPEG.
        AppHarness.waitUntil { savedImages().isNotEmpty() }
        val saved = savedImages()
        assertEquals("image/jpeg", saved.single().second)
        // The row's id appended to the images URI reopens the saved image so its size can be
        // checked.
        val savedBitmap = app.contentResolver.openInputStream(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.single().first.toString())
        )!!.use(BitmapFactory::decodeStream)
        assertEquals(64, savedBitmap.width)

        AppHarness.advance(2_500) // the "saved" popup closes
        AppHarness.click(activity.findViewById(R.id.btn_whatsapp))
        // peek waits for an intent without consuming it, leaving it for nextStartedActivity.
        AppHarness.waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        val intent = shadowOf(app).nextStartedActivity
        // The intent names WhatsApp's package, carries the image as a content URI of the app's
        // provider authority, and grants read access so the receiver can open it.
        assertEquals("com.whatsapp", intent.`package`)
        @Suppress("DEPRECATION")
        val stream = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        assertEquals("com.selvetor.citrus.provider", stream.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
