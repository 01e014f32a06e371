/*
 * Reports the loading of one video reader view to the distant asset performance tracker.
 * attachPrepareListener gives each view a listener with its own attempt UUID, and that listener
 * turns the view's preparing, prepared and error callbacks into load-started, load-succeeded and
 * load-failed reports. Durations are the current time minus the start time recorded in
 * onPreparing. Callbacks with a null URI are never reported.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import org.json.JSONObject

/**
 * Class tracking the performance of [DynamicScreenVideoReaderView].
 */
internal class VideoReaderPerformanceTracker(private val distantAssetPerformanceTrackingManager: ImageLoadingCallback,
                                             private val pageContainerUuid: String,
                                             private val timeManager: TimeManager,
                                             private val uuidManager: UuidManager
) {

    /**
     * Identifies the video reader as the loader in every report this tracker sends.
     */
    private val trackingMetadata = ImageLoadingCallback.LoaderInfo("dynamic_screen_video_reader_view", "3.04.00")

    /**
     * Each listener keeps its own start time, so separate views never mix their durations.
     */
    private fun createPrepareListener(loadingAttemptUuid: String): DynamicScreenVideoReaderView.PrepareListener {
        return object : DynamicScreenVideoReaderView.PrepareListener {

            /**
             * Stays -1 until onPreparing records a start time.
             */
            private var loadingStartTime: Long = -1L

            override fun onPrepared(uri: String?) {
                if (hasUri(uri)) {
                    reportLoadingSuccess(uri, loadingAttemptUuid, loadingStartTime)
                }
            }

            override fun onError(uri: String?, what: Int, extra: Int) {
                if (hasUri(uri)) {
                    // For example what=1 and extra=-1004 give
                    // {"android_exo_player_details":{"what":1,"extra":-1004},"error_reason":"{\"what\":1,\"extra\":-1004}"}.
                    val detailsJsonObject = JSONObject()
                    val androidExoPlayerDetails = JSONObject()
                    androidExoPlayerDetails.put("what", what)
                    androidExoPlayerDetails.put("extra", extra)
                    detailsJsonObject.put("android_exo_player_details", androidExoPlayerDetails)
                    detailsJsonObject.put("error_reason", androidExoPlayerDetails.toString())
                    reportLoadingError(uri, loadingAttemptUuid, loadingStartTime, detailsJsonObject)
                }
            }

            override fun onPreparing(uri: String?) {
                if (hasUri(uri)) {
                    // The start time is recorded before the start report, so success and error
                    // durations measure from this moment.
                    loadingStartTime = timeManager.currentTime
                    reportLoadingStarted(uri, loadingAttemptUuid)
                }
            }
        }
    }

    private fun reportLoadingStarted(uri: String?, loadingAttemptUuid: String) {
        // The non-null assertion relies on every caller checking hasUri first.
        distantAssetPerformanceTrackingManager.onImageLoadStarted(uri!!, pageContainerUuid, loadingAttemptUuid, trackingMetadata)
    }

    private fun reportLoadingSuccess(uri: String?, loadingAttemptUuid: String, loadingStartTime: Long) {
        // Duration is now minus the start, for example start 1000 and now 1350 give 350.
        distantAssetPerformanceTrackingManager.onImageLoaded(
                uri!!,
                pageContainerUuid,
                loadingAttemptUuid,
                timeManager.currentTime - loadingStartTime,
                ImageLoader.DataSource.OTHER,
                trackingMetadata
        )
    }

    private fun reportLoadingError(uri: String?, loadingAttemptUuid: String, loadingStartTime: Long, detailsJsonObject: JSONObject) {
        distantAssetPerformanceTrackingManager.onImageLoadFailed(
                uri!!,
                pageContainerUuid,
                loadingAttemptUuid,
                detailsJsonObject,
                timeManager.currentTime - loadingStartTime,
                trackingMetadata
        )
    }

    /**
     * A null URI leaves nothing to identify the asset, so the event is not reported.
     */
    private fun hasUri(uri: String?) = uri != null

    /**
     * Attaches [DynamicScreenVideoReaderView.PrepareListener] on the [DynamicScreenVideoReaderView] of a TrackDistantAssetVideoPerformanceAction,
     * in order to track it's loading success/failure.
     */
    fun attachPrepareListener(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
        // Layout preview in the editor has no real playback to track.
        if (dynamicScreenVideoReaderView.isInEditMode) return
        // One UUID per attach: every event from this listener shares the same loading attempt id.
        val loadingAttemptUuid = uuidManager.createUuid()
        dynamicScreenVideoReaderView.setPrepareListener(createPrepareListener(loadingAttemptUuid))
    }

}
