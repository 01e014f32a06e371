/*
 * Applies a DrawableSetAction to a view by loading remote images through an ImageLoader and
 * reporting each load to an ImageLoadingCallback. applyDrawableAction is the entry point. It
 * handles the background and foreground URLs first, then the src, which goes to an ImageView or
 * becomes the placeholder of a DynamicScreenVideoReaderView. Each tracked load gets a new attempt
 * id and start time, reports a start event, shows a placeholder and passes a completion object to
 * the loader. That object removes the placeholder and reports success or failure with the elapsed
 * milliseconds. The completion classes read the setter's private fields directly, so every load
 * shares one tracker, page container uuid, clock and loader info.
 */
package rendaria

import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import org.json.JSONException
import org.json.JSONObject

/**
 * A helper class for setting distant drawables to the correct view
 */
class DistantDrawableSetter(
    private val distantAssetPerformanceTrackingManager: ImageLoadingCallback,
    private val imageLoader: ImageLoader,
    private val pageContainerUuid: String,
    private val timeManager: TimeManager,
    private val uuidManager: UuidManager
) {

    /**
     * Built once from the loader's name and version, then sent with every start, success and
     * failure report.
     */
    private val trackingInfo = ImageLoadingCallback.LoaderInfo(imageLoader.getImplementationName(), imageLoader.getImplementationVersion())

    /**
     * Tracks an ImageView src load. A null src returns without doing anything, and any src that is
     * not a UrlSrc throws.
     */
    private fun setImageViewSource(view: ImageView, action: DrawableSetAction) {
        when (val src = action.getSrc() ?: return) {
            is DrawableSetAction.UrlSrc -> {
                val url = src.getUrl()
                // The attempt id links this start event to the later success or failure report for
                // the same load.
                val loadAttemptId = uuidManager.createUuid()
                val startTime = timeManager.getCurrentTime()
                distantAssetPerformanceTrackingManager.onImageLoadStarted(url, pageContainerUuid, loadAttemptId, trackingInfo)
                LoadingPlaceholderHelper.setPlaceholderToView(view)
                // The view itself is passed to the loader, so ImageViewCompletion never assigns a
                // drawable; it only clears the placeholder and reports.
                imageLoader.load(url, view, ImageViewCompletion(view, this, url, loadAttemptId, startTime))
            }
            else -> throw IllegalStateException("Src type not supported: ${src::class.java.canonicalName}")
        }
    }

    /**
     * Background and foreground are independent: either, both or neither may be set. Each one is a
     * separate tracked load with its own attempt id and completion.
     */
    private fun setBackgroundAndForeground(view: View, action: DrawableSetAction) {
        action.getBackground()?.let { background ->
            when (background) {
                is DrawableSetAction.UrlSrc -> {
                    val url = background.getUrl()
                    val startTime = timeManager.getCurrentTime()
                    val loadAttemptId = uuidManager.createUuid()
                    distantAssetPerformanceTrackingManager.onImageLoadStarted(url, pageContainerUuid, loadAttemptId, trackingInfo)
                    LoadingPlaceholderHelper.setPlaceholderToView(view)
                    // view.context must itself be an Activity, otherwise this cast throws. The
                    // drawable is returned to DrawableBackgroundCompletion, which assigns it.
                    imageLoader.load(
                        view.context as Activity,
                        url,
                        DrawableBackgroundCompletion(view, this, url, loadAttemptId, startTime)
                    )
                }
                else -> throw IllegalStateException("Src type not supported: ${background::class.java.canonicalName}")
            }
        }
        action.getForeground()?.let { foreground ->
            when (foreground) {
                is DrawableSetAction.UrlSrc -> {
                    val url = foreground.getUrl()
                    val loadAttemptId = uuidManager.createUuid()
                    val startTime = timeManager.getCurrentTime()
                    distantAssetPerformanceTrackingManager.onImageLoadStarted(url, pageContainerUuid, loadAttemptId, trackingInfo)
                    // The foreground uses its own placeholder call, matched by
                    // removeForegroundPlaceholderFromView in DrawableForegroundCompletion.
                    LoadingPlaceholderHelper.setForegroundPlaceholderToView(view)
                    imageLoader.load(
                        view.context as Activity,
                        url,
                        DrawableForegroundCompletion(view, this, url, loadAttemptId, startTime)
                    )
                }
                else -> throw IllegalStateException("Src type not supported: ${foreground::class.java.canonicalName}")
            }
        }
    }

    /**
     * Does nothing in edit mode. Otherwise it requires a live Activity as the view's context and
     * starts all loads from the action.
     */
    fun applyDrawableAction(view: View, action: DrawableSetAction) {
        // run only if not in edit mode
        if (view.isInEditMode) return

        // check that activity is not destroyed
        val activity = view.context as Activity
        // A destroyed activity throws before any load starts or any start event is reported.
        if (activity.isDestroyed) {
            throw IllegalStateException(
                "Activity should not be destroyed or may crash on ImageLoader clients like Glide v4"
            )
        }

        // Runs for every view type, before the src is handled, so a plain View still gets its
        // background and foreground.
        setBackgroundAndForeground(view, action)

        // load media to either the image view
        if (view is ImageView) {
            setImageViewSource(view, action)
        }

        // Or to the video view
        else if (view is DynamicScreenVideoReaderView) {
            // Views that are neither ImageView nor DynamicScreenVideoReaderView ignore the src.
            setVideoReaderPlaceholder(view, action)
        }
    }

    /**
     * The source becomes the placeholder the reader shows until its video plays.
     */
    private fun setVideoReaderPlaceholder(view: DynamicScreenVideoReaderView, action: DrawableSetAction) {
        // A null or non-URL src is skipped silently here, whereas setImageViewSource throws on a
        // non-URL src.
        val src = action.getSrc() as? DrawableSetAction.UrlSrc ?: return
        // This load is not tracked: there is no attempt id, no start event and no placeholder.
        imageLoader.load(view.context as Activity, src.getUrl(), object : ImageLoader.DrawableCompletion {
            // A failure leaves the reader without a source placeholder and reports nothing.
            override fun onLoadFailed(exception: Exception?) {}

            override fun onLoadSucceeded(drawable: Drawable) {
                view.setSourcePlaceHolder(drawable)
            }
        })
    }

    /**
     * Completes a background load. It captures the view, the url, the attempt id and the start
     * time taken when the load began.
     */
    private class DrawableBackgroundCompletion(
        private val view: View,
        private val setter: DistantDrawableSetter,
        private val url: String,
        private val loadAttemptId: String,
        private val startTime: Long
    ) : ImageLoader.DrawableCompletion {
        /**
         * The placeholder is removed first, so a failed load leaves no placeholder and no new
         * background.
         */
        override fun onLoadFailed(exception: Exception?) {
            LoadingPlaceholderHelper.removePlaceholderFromView(view)
            val additionalParameters = JSONObject()
            // error_reason is added only when both the exception and its message are non-null;
            // otherwise an empty JSONObject is reported.
            exception?.message?.let {
                try {
                    additionalParameters.put("error_reason", exception.message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Elapsed time is the clock now minus startTime: a load started at 1000 and failing at
            // 1250 reports 250.
            setter.distantAssetPerformanceTrackingManager.onImageLoadFailed(
                url,
                setter.pageContainerUuid,
                loadAttemptId,
                additionalParameters,
                setter.timeManager.getCurrentTime() - startTime,
                setter.trackingInfo
            )
        }

        override fun onLoadSucceeded(drawable: Drawable) {
            LoadingPlaceholderHelper.removePlaceholderFromView(view)
            // DataSource.OTHER is reported because DrawableCompletion does not say where the
            // drawable came from.
            setter.distantAssetPerformanceTrackingManager.onImageLoaded(
                url,
                setter.pageContainerUuid,
                loadAttemptId,
                setter.timeManager.getCurrentTime() - startTime,
                ImageLoader.DataSource.OTHER,
                setter.trackingInfo
            )
            // The drawable is assigned only after the success report is sent.
            view.background = drawable
        }
    }

    /**
     * Same flow as DrawableBackgroundCompletion, but it removes the foreground placeholder and
     * sets view.foreground.
     */
    private class DrawableForegroundCompletion(
        private val view: View,
        private val setter: DistantDrawableSetter,
        private val url: String,
        private val loadAttemptId: String,
        private val startTime: Long
    ) : ImageLoader.DrawableCompletion {
        override fun onLoadFailed(exception: Exception?) {
            LoadingPlaceholderHelper.removeForegroundPlaceholderFromView(view)
            val additionalParameters = JSONObject()
            exception?.message?.let {
                try {
                    additionalParameters.put("error_reason", exception.message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            setter.distantAssetPerformanceTrackingManager.onImageLoadFailed(
                url,
                setter.pageContainerUuid,
                loadAttemptId,
                additionalParameters,
                setter.timeManager.getCurrentTime() - startTime,
                setter.trackingInfo
            )
        }

        override fun onLoadSucceeded(drawable: Drawable) {
            LoadingPlaceholderHelper.removeForegroundPlaceholderFromView(view)
            setter.distantAssetPerformanceTrackingManager.onImageLoaded(
                url,
                setter.pageContainerUuid,
                loadAttemptId,
                setter.timeManager.getCurrentTime() - startTime,
                ImageLoader.DataSource.OTHER,
                setter.trackingInfo
            )
            view.foreground = drawable
        }
    }

    /**
     * Completes an ImageView src load. Unlike the drawable completions, it is told the data source
     * and receives a message instead of an exception.
     */
    private class ImageViewCompletion(
        private val view: ImageView,
        private val setter: DistantDrawableSetter,
        private val url: String,
        private val loadAttemptId: String,
        private val startTime: Long
    ) : ImageLoader.Completion {
        /**
         * A null errorMessage leaves error_reason absent, because org.json put with a null value
         * removes the key.
         */
        override fun onLoadFailed(errorMessage: String?) {
            LoadingPlaceholderHelper.removePlaceholderFromView(view)
            val additionalParameters = JSONObject()
            try {
                additionalParameters.put("error_reason", errorMessage)
            } catch (exception: JSONException) {
                Log.e("DynamicScreen", "onLoadFailed", exception)
            }
            setter.distantAssetPerformanceTrackingManager.onImageLoadFailed(
                url,
                setter.pageContainerUuid,
                loadAttemptId,
                additionalParameters,
                setter.timeManager.getCurrentTime() - startTime,
                setter.trackingInfo
            )
        }

        /**
         * The loader's dataSource is passed through unchanged, instead of being fixed to OTHER.
         */
        override fun onLoadSucceeded(dataSource: ImageLoader.DataSource, isFirstResource: Boolean) {
            LoadingPlaceholderHelper.removePlaceholderFromView(view)
            setter.distantAssetPerformanceTrackingManager.onImageLoaded(
                url,
                setter.pageContainerUuid,
                loadAttemptId,
                setter.timeManager.getCurrentTime() - startTime,
                dataSource,
                setter.trackingInfo
            )
        }
    }
}
