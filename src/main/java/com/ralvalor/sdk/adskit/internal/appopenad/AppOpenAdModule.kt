/*
 * Holds one process-wide AppOpenAdManager, which is created on the first init call and returned by
 * provideAppOpenAdManager. init must run before any call to provideAppOpenAdManager.
 */
package com.ralvalor.sdk.adskit.internal.appopenad

import com.ralvalor.sdk.adskit.AdsKitWrapper.AppOpenAdManagerWrapper
import prirodor.AppOpenAdManager
import prirodor.AppOpenAdManagerImpl
import prirodor.RewardedVideoConfig
import prirodor.TimeOutManagerImpl

internal class AppOpenAdModule {

    companion object {

        private var appOpenAdManager: AppOpenAdManager? = null

        @JvmStatic
        fun init(
            appOpenAdManagerWrapper: AppOpenAdManagerWrapper,
            rewardedVideoConfig: RewardedVideoConfig?
        ) {
            // Later init calls are ignored, even when they pass a different wrapper or config.
            if (appOpenAdManager == null) {
                // With a null config the timeout manager gets a retry count of 0.
                appOpenAdManager = AppOpenAdManagerImpl(
                    rewardedVideoConfig,
                    appOpenAdManagerWrapper,
                    TimeOutManagerImpl(rewardedVideoConfig?.retryCount ?: 0)
                )
            }
        }

        @JvmStatic
        fun provideAppOpenAdManager(): AppOpenAdManager {
            return appOpenAdManager
                ?: throw IllegalStateException("Must call init before calling this method")
        }
    }
}
