package com.selvetor.citrus

import android.app.Activity
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {

    @Test
    fun activityAppInflatesWithTheGivenIds() {
        Robolectric.buildActivity(Activity::class.java).setup().use { controller ->
            val activity = controller.get()
            activity.setContentView(0x7f0d001c) // R.layout.activity_app in the given R.java
            assertEquals(0x7f0d001c, R.layout.activity_app)
            val layout = activity.findViewById<FrameLayout>(R.id.layout_app)
            assertTrue(layout is FrameLayout)
            assertEquals(0x7f0a01e3, layout.id)
        }
    }
}
