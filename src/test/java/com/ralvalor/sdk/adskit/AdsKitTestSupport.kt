package com.ralvalor.sdk.adskit

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ralvalor.sdk.basekit.BaseConfig
import org.robolectric.Shadows.shadowOf

/**
 * The ads kit configured as zalleto.AdsManager configures it for the app's bundle: one placement,
 * "max_mediation", per format; a 60 s minimum delay between interstitials.
 */
internal fun initAdsKit(): Application {
    val app = RuntimeEnvironment.getApplication()
    val placements = { format: String -> mapOf("max_mediation" to "citrus_$format") }
    AdsKit.init(
        AdsConfig.Builder()
            .setBannerConfig(placements("banner"))
            .setInterstitialConfig(60, placements("interstitial"))
            .setNativeAdsConfig(placements("native"))
            .setRewardedVideoConfig(10, placements("rewarded_video"))
            .setAppOpenAdConfig(30, 10, placements("app_open"))
            .build(BaseConfig.create(app, "citrus", "citrus-app-token", "citrus", false))
    )
    idleMain()
    return app
}

internal fun idleMain() = shadowOf(Looper.getMainLooper()).idle()
