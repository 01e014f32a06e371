/*
 * Builds an AdsPerformanceTrackingSender from a network sender made by EventSenderFactory, the
 * app's BaseConfig and a Handler-based ThreadManager. The debounce timer runs on the main looper,
 * while uploads run on a separate background HandlerThread, which keeps network work off the main
 * thread.
 */
package com.ralvalor.sdk.adskit.internal.ads_performance_tracking_sender

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.ralvalor.sdk.adskit.AdsConfig
import dalnonix.EventSenderFactory
import dalnonix.JsonResponseCallback

internal class AdsPerformanceTrackingSenderFactory(
    private val adsConfig: AdsConfig
) {
    /**
     * Each call starts a new HandlerThread, so every sender gets its own worker thread.
     */
    fun createSender(): JsonResponseCallback = AdsPerformanceTrackingSender(
        networkManager = EventSenderFactory().createSender(),
        baseConfig = adsConfig.baseConfig,
        threadManager = createThreadManager()
    )

    private fun createThreadManager(): AdsPerformanceTrackingSender.ThreadManager {
        val mainHandler = Handler(Looper.getMainLooper())
        val workerHandler = Handler(createHandlerThread().looper)
        return HandlerThreadManager(
            mainHandler = mainHandler,
            workerHandler = workerHandler
        )
    }

    private fun createHandlerThread(): HandlerThread {
        val handlerThread = HandlerThread("ads_performance_tracking_sender")
        // The thread must be started before its looper is read, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        handlerThread.start()
        return handlerThread
    }

    private class HandlerThreadManager(
        private val mainHandler: Handler,
        private val workerHandler: Handler
    ) : AdsPerformanceTrackingSender.ThreadManager {

        override fun removeCallbacks(runnable: Runnable) {
            mainHandler.removeCallbacks(runnable)
        }

        override fun postDelayed(runnable: Runnable, delayMillis: Long) {
            mainHandler.postDelayed(runnable, delayMillis)
        }

        override fun post(runnable: Runnable) {
            workerHandler.post(runnable)
        }
    }
}
