/*
 * Hosts the single fragment container and runs the app's launch sequence. It also opens external
 * links. The navigator is attached to the injected holder only between onResumeFragments and
 * onPause. The Mwm listener re-runs the onboarding and consent checks whenever those states
 * change. Links try a custom tab first, then a plain browser intent, then a toast.
 */
package com.selvetor.citrus.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.ralvalor.sdk.publishing.AdBannerView
import com.ralvalor.sdk.publishing.Listener
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.R
import com.selvetor.citrus.navigation.Navigator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CitrusActivity : Hilt_CitrusActivity() {

    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    val banner: AdBannerView by lazy {
        AdBannerView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.ad_banner_height)
            )
        }
    }

    private val viewModel: CitrusViewModel by viewModels()

    /**
     * Built lazily because the activity must exist before a navigator can wrap it, and bound to
     * the layout_app container.
     */
    private val navigator: AppNavigator by lazy { Navigator(this, R.id.layout_app) }

    private val customTabsParams: CustomTabColorSchemeParams by lazy {
        CustomTabColorSchemeParams.Builder()
            .setNavigationBarColor(ResourcesCompat.getColor(resources, R.color.main_2a, theme))
            .setToolbarColor(ResourcesCompat.getColor(resources, R.color.main_2a, theme))
            .setSecondaryToolbarColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.main_1a,
                    theme
                )
            )
            .build()
    }

    /**
     * Kept as a single instance so the exact object added in onCreate can be removed in onDestroy.
     */
    private val mwmListener = MwmListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate in both branches. API 31 and up gets the
        // splash-screen install, and older versions get the app theme directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        } else {
            setTheme(R.style.Theme_Citrus_App)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app)

        // Lets the content draw behind the system bars, so insets must be handled by the views.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        Mwm.addListener(mwmListener)
        launchMwmFlow()

        // Runs only on a fresh launch. After recreation the fragment manager restores its own back
        // stack, so resetting the root would discard it.
        if (savedInstanceState == null) {
            if (Mwm.isOnBoardingCompleted()) {
                Mwm.startDynamicScreen(this, "CITR#anywhere#store")
            }
            viewModel.startNavigation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Mwm.removeListener(mwmListener)
    }

    override fun onPause() {
        // Detaching before super means router commands issued while paused are not applied to this
        // activity; they wait until a navigator is set again.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attaching here runs after fragments have been restored and resumed, so any waiting
        // commands apply to a consistent fragment state.
        navigatorHolder.setNavigator(navigator)
    }

    // Shows the onboarding first, then the GDPR consent once it can be asked
    private fun launchMwmFlow() {
        // Each call advances at most one step: the onboarding if it is pending, otherwise the
        // consent prompt if it is ready.
        if (!Mwm.isOnBoardingCompleted()) {
            Mwm.startDynamicScreen(this, "CITR#app_launch#onboarding")
        } else if (Mwm.isGdprConsentReadyToBeAsked())
            Mwm.askForGdprConsent(this)
    }

    fun openUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            try {
                // A custom tab raises ActivityNotFoundException when no app can handle it, which
                // triggers the plain ACTION_VIEW fallback.
                openCustomTab(uri)
            } catch (e: ActivityNotFoundException) {
                openBrowser(uri)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun openCustomTab(uri: Uri) {
        CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(customTabsParams)
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .setShowTitle(true)
            .setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
            .setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right)
            .build()
            .launchUrl(this, uri)
    }

    private fun openBrowser(uri: Uri) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    uri
                )
            )
        } catch (e: ActivityNotFoundException) {
            // This is the last fallback, reached when not even a plain view intent finds a
            // handler.
            Toast.makeText(this, getString(R.string.error_no_browser), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Declared as inner so it can reach the view model and the activity's launchMwmFlow.
     */
    private inner class MwmListener : Listener() {
        override fun onPremiumChanged() {
            viewModel.onSubscribedChanged()
        }

        override fun onOnboardingCompleted() {
            // Finishing the onboarding re-runs the flow, which can then move on to asking for
            // consent.
            this@CitrusActivity.launchMwmFlow()
        }

        override fun onGdprConsentReadyTobeAsked() {
            this@CitrusActivity.launchMwmFlow()
        }
    }
}
