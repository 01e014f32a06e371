/*
 * Runs a pre-load step for banner, interstitial and rewarded ads through an AdNetworkInterceptor
 * implementation that is found by class name at runtime. The interceptor is looked up and built
 * once, when this loader is constructed. Each loadAd overload then wraps the caller's callback in
 * a format-specific adapter and passes the ad object to the matching interceptor method. When no
 * implementation is on the classpath, every overload calls onLoaded at once, so callers go on
 * without the custom step.
 */
package com.ralvalor.sdk.adskit.internal.ad_network_interceptor

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdNetworkInterceptor

import java.lang.reflect.InvocationTargetException

class ReflectiveAdNetworkInterceptor : AdLoader {

    /**
     * Null when the class is missing. A class that exists but has no public no-argument
     * constructor, or whose constructor fails, throws IllegalStateException while this object is
     * built.
     */
    private val interceptor = createDefaultInterceptor()

    private fun createDefaultInterceptor() =
        createInterceptor("com.ralvalor.sdk.adskit.max_mediation_amazon.internal.AdsNetworkInterceptorImpl")

    private fun instantiateInterceptor(clazz: Class<*>): AdNetworkInterceptor {
        return try {
            clazz.getConstructor().newInstance() as AdNetworkInterceptor
        } catch (exception: NoSuchMethodException) {
            throw IllegalStateException(exception)
        } catch (exception: IllegalAccessException) {
            throw IllegalStateException(exception)
        } catch (exception: InstantiationException) {
            throw IllegalStateException(exception)
        } catch (exception: InvocationTargetException) {
            throw IllegalStateException(exception)
        }
    }

    private fun findClass(className: String): Class<*>? {
        return try {
            Class.forName(className)
        } catch (exception: ClassNotFoundException) {
            null
        }
    }

    private fun createInterceptor(className: String): AdNetworkInterceptor? {
        // A missing class yields null rather than an error, which turns interception off.
        val `interface` = findClass(className) ?: return null
        return instantiateInterceptor(`interface`)
    }

    override fun loadAd(adView: MaxAdView, callback: AdLoader.AdLoadCallback) {
        val localInterceptor = interceptor
        // With nothing to intercept, the load is reported complete immediately.
        if (localInterceptor == null) {
            callback.onLoaded()
            return
        }

        val interceptorCallback = BannerLoadCallback(callback)
        localInterceptor.loadBanner(adView, interceptorCallback)
    }

    override fun loadAd(interstitialAd: MaxInterstitialAd, callback: AdLoader.AdLoadCallback) {
        val localInterceptor = interceptor
        if (localInterceptor == null) {
            callback.onLoaded()
            return
        }

        val interceptorCallback = InterstitialLoadCallback(callback)
        localInterceptor.loadInterstitial(interstitialAd, interceptorCallback)
    }

    override fun loadAd(rewardedAd: MaxRewardedAd, callback: AdLoader.AdLoadCallback) {
        val localInterceptor = interceptor
        if (localInterceptor == null) {
            callback.onLoaded()
            return
        }

        val interceptorCallback = RewardedLoadCallback(callback)
        localInterceptor.loadRewardedVideo(rewardedAd, interceptorCallback)
    }

}
