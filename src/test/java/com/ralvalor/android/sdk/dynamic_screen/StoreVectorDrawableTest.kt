/*
 * Checks that the store logo, a vector drawable served by the stub server, is inflated and drawn
 * with its real colours. NATIVE graphics mode makes Robolectric render actual pixels, so sampled
 * colours are meaningful.
 */
package com.ralvalor.android.sdk.dynamic_screen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.selvetor.citrus.CitrusApp
import stubserver.StubServer
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreVectorDrawableTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            StubServer.start()
        }
    }

    @Test
    fun vectorDrawableFromTheServerIsDrawnInTheStoreLogo() {
        val store = CitrusAppScreens.openStartedScreen(CitrusAppScreens.launchAppAfterOnboarding())
        val logo = store.window.decorView.viewsOfType(ImageView::class.java).single()
        // The image arrives after the page shows, so the looper runs until a drawable is set.
        DynamicScreenTestSetup.idleUntil { logo.drawable != null }

        // stubs/ds_configuration/assets/ds_citrus_logo.xml: an orange disc crossed by white strokes.
        val drawable = logo.drawable
        // Drawing at the intrinsic size makes the sampled fractions land on fixed points of the
        // vector.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        // The corner pixel lies outside the disc, so it stays transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1))
        // A quarter across and three eighths down (h/4 + h/8) falls on the disc but off the
        // strokes, giving the disc's orange.
        assertEquals(0xFFFF9800.toInt(), bitmap.getPixel(bitmap.width / 4, bitmap.height / 4 + bitmap.height / 8))
        // The centre column, a quarter of the way down, lands on a white stroke.
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.width / 2, bitmap.height / 4))
    }
}
