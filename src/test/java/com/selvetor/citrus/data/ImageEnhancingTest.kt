/*
 * Runs enhancement with the real repository, file manager, gallery provider, image helper and
 * network stack, while the stub plays the server with an enhancing handler for backend.example.
 * The test writes a small JPEG with an EXIF orientation into the source cache and enhances it. It
 * then checks that the result sits in the enhanced cache under the same name, with the same size,
 * changed pixels and the orientation kept. Finally it makes the stub answer 503 and enhances
 * again, expecting the cached file back.
 */
package com.selvetor.citrus.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.selvetor.citrus.data.local.FileManager
import com.selvetor.citrus.data.local.GalleryProvider
import com.selvetor.citrus.di.NetworkModule
import com.selvetor.citrus.domain.PreviewInteractor
import com.selvetor.citrus.domain.Resource
import com.selvetor.citrus.util.ImageHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubserver.EnhanceServiceHandler
import stubserver.StubServer
import java.io.File

/**
 * Preview's enhancing, one level below the screen: a cached source image goes through
 * PreviewInteractor and ImageRepository to the enhancing server (stubs/) and back into the cache.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageEnhancingTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var interactor: PreviewInteractor

    @Before
    fun setUp() {
        // setUp runs before each test; the returned server is kept so the test can change what a
        // host answers later.
        server = StubServer.start()
        server.handle("backend.example", EnhanceServiceHandler())
        // Builds the API the way NetworkModule provides it, so requests go through the same client
        // and Retrofit setup as the app.
        val api = NetworkModule.provideImageApi(NetworkModule.provideRetrofit(NetworkModule.provideHttpClient()))
        interactor = PreviewInteractor(ImageRepository(FileManager(context), GalleryProvider(context), ImageHelper(context), api))
    }

    /** A dull 64x48 photo, as the gallery caches it (filesDir/source, named by its hash). */
    private fun sourceImage(orientation: Int): Uri {
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        // Gives a gradient instead of a flat colour: red runs 100 to 131 across x, green 110 to
        // 133 down y, and blue stays 120.
        for (x in 0 until 64) for (y in 0 until 48) bitmap.setPixel(x, y, Color.rgb(100 + x / 2, 110 + y / 2, 120))
        // The enhanced copy is expected under this same name in enhanced/.
        val file = File(context.filesDir, "source/0123456789abcdef").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The orientation is written into the saved JPEG after compressing, and the enhanced file
        // is later required to keep it.
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString()); saveAttributes() }
        return Uri.fromFile(file)
    }

    @Test
    fun uploadedImageComesBackEnhancedAndIsCached() {
        val source = sourceImage(ExifInterface.ORIENTATION_ROTATE_90)

        val result = runBlocking { interactor.enhanceImage(source) }

        // The cast throws if enhancing did not succeed, which fails the test.
        val enhancedFile = File((result as Resource.Success).data.path!!)
        assertEquals(File(context.filesDir, "enhanced/0123456789abcdef"), enhancedFile)
        val before = File(source.path!!).inputStream().use(BitmapFactory::decodeStream)
        val after = enhancedFile.inputStream().use(BitmapFactory::decodeStream)
        // The enhanced image must keep the source's 64x48 size.
        assertEquals(before.width to before.height, after.width to after.height)
        // The pixel at (10, 10) is only required to differ from the source, not to have a
        // particular value.
        assertNotEquals(before.getPixel(10, 10), after.getPixel(10, 10))
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ExifInterface(enhancedFile).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))

        // A second request is answered from the cache, even with the server down.
        server.handle("backend.example") { StubServer.respond(it, 503, "{}") }
        // An equal Success with the same URI shows the cached file was returned even though the
        // server now answers 503.
        assertEquals(Resource.Success(Uri.fromFile(enhancedFile)), runBlocking { interactor.enhanceImage(source) })
    }
}
