package com.ralvalor.android.sdk.dynamic_screen

import android.content.Intent
import android.net.Uri
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreOpenUrlTest {

    @Test
    fun openUrlStartsTheViewerOfTheUrl() {
        DynamicScreenTestSetup.initialize()
        DynamicScreenTestSetup.synchronize()
        val store = DynamicScreenTestSetup.startPlacement(DynamicScreenTestSetup.STORE, PageContainerManager.CloseActionBehaviour.FINISH)

        store.window.decorView.viewsWithText("Terms").single().performClick()

        val intent = shadowOf(store).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://citrus.example/terms"), intent.data)
    }
}
