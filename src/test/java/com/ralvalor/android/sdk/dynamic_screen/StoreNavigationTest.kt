package com.ralvalor.android.sdk.dynamic_screen

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreNavigationTest {

    @Test
    fun navigateOpensTheSecondPageContainerOfTheStoreGraph() {
        DynamicScreenTestSetup.initialize()
        DynamicScreenTestSetup.synchronize()
        val store = DynamicScreenTestSetup.startPlacement(DynamicScreenTestSetup.STORE, PageContainerManager.CloseActionBehaviour.FINISH)

        store.window.decorView.viewsWithText("See what is included").single().performClick()
        val intent = shadowOf(store).nextStartedActivity
        assertEquals(PageContainerActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup().get()
        assertEquals(1, details.window.decorView.viewsWithText("Everything in Citrus Premium").size)

        details.window.decorView.viewsWithText("Back").single().performClick()
        assertTrue(details.isFinishing)
        assertFalse(store.isFinishing)
    }
}
