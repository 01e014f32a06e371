package com.ralvalor.android.sdk.dynamic_screen

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import java.time.Duration
import com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability
import com.ralvalor.android.sdk.dynamic_screen.main.Dummy
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.CountryDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.SubscriptionInApp
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen_glide.GlideImageLoaderModule
import com.ralvalor.sdk.basekit.BaseConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Initializes the dynamic-screen SDK as an app does, for the app's two placements, with delegates
 * that need no store or account (the store answers the product queries at once).
 */
internal object DynamicScreenTestSetup {

    const val ONBOARDING = "CITR#app_launch#onboarding"
    const val STORE = "CITR#anywhere#store"

    private val inAppProvider = object : InAppProvider {
        override fun getInApp(sku: String): InApp =
            SubscriptionInApp(sku, "EUR", 19.99f, "19,99 €", 3, SubscriptionInApp.Period.YEARLY, "year")

        override fun queryInApp(skus: List<String>, callback: InAppProvider.QueryInAppCallback) {
            callback.onSucceeded()
        }
    }

    fun initialize(listener: Listener = Dummy.listener, userQualifier: UserQualifier = Dummy.userQualifier) {
        val baseConfig = BaseConfig.create(RuntimeEnvironment.getApplication(), "citrus", "token", "citrus", false)
        DynamicScreen.initialize(
            baseConfig,
            setOf(AndroidApplicationCapability(1)),
            mapOf(ONBOARDING to emptySet(), STORE to emptySet()),
            Dummy.accountDelegate,
            Dummy.adsRewardDelegate,
            Dummy.billingDelegate,
            CountryDelegate.dummy,
            MobileServicesDelegate.dummy,
            userQualifier,
            listener,
            GlideImageLoaderModule(baseConfig).createGlideImageLoader(),
            inAppProvider,
            PageContainerCustomUi.Builder().build()
        )
    }

    /**
     * Lets the screen's animations (the pager scrolling between steps) run to their end: Robolectric
     * lays views out but draws nothing by itself, and scrolls advance when drawn.
     */
    fun settle(activity: Activity) {
        val decorView = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888))
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            decorView.draw(canvas)
        }
    }

    /**
     * Runs the main looper (where the synchronization reports) until [done], for at most 20 s.
     */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

/**
 * The views under this one that show [text].
 */
internal fun android.view.View.viewsWithText(text: String): List<android.view.View> {
    val found = ArrayList<android.view.View>()
    findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
    return found
}

/**
 * The views of type [type] under this one (itself included).
 */
internal fun <T : android.view.View> android.view.View.viewsOfType(type: Class<T>): List<T> {
    val found = ArrayList<T>()
    if (type.isInstance(this)) found += type.cast(this)!!
    if (this is android.view.ViewGroup) for (i in 0 until childCount) found += getChildAt(i).viewsOfType(type)
    return found
}
