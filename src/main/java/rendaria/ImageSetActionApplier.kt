/*
 * Applies the sources of an ImageSetAction to a view. The background and foreground are applied on
 * any view, and then either the image source on an ImageView or the placeholder drawable on a
 * DynamicScreenVideoReaderView. Colour and drawable sources are set synchronously. URL sources go
 * through ImageLoader, and each load reports a start event and then a success or failure event to
 * the tracking callback. These events share a fresh attempt id and an elapsed time measured from
 * the moment the load started. applyImageSetAction is the entry point: it rejects template URLs
 * and destroyed activities before anything is loaded, and it requires the view's context to be an
 * Activity, because that context is cast.
 */
package rendaria

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction.ColorSrc
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction.DrawableSrc
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction.UrlSrc
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import org.json.JSONException
import org.json.JSONObject

/**
 * Applies the sources of an [ImageSetAction] to a view and tracks the loading of distant assets.
 */
internal class ImageSetActionApplier(
    private val distantAssetPerformanceTrackingManager: ImageLoadingCallback,
    private val imageLoader: ImageLoader,
    private val pageContainerUuid: String,
    private val timeManager: TimeManager,
    private val uuidManager: UuidManager
) {
    /**
     * Computed once per applier, so every event sent from this instance reports the same loader
     * name and version.
     */
    private val loaderInfo = ImageLoadingCallback.LoaderInfo(imageLoader.getImplementationName(), imageLoader.getImplementationVersion())

    /**
     * A null imageSrc leaves the view untouched. For a URL, the ImageView itself is handed to the
     * loader, and the success callback sets no drawable here; it only clears the placeholder and
     * reports.
     */
    private fun applyImageSrc(imageView: ImageView, action: ImageSetAction) {
        action.imageSrc?.let { imageSrc ->
            when (imageSrc) {
                is UrlSrc -> {
                    val url = imageSrc.url
                    // One id per load, used in both the start event and the outcome event so the
                    // two can be matched.
                    val uuid = uuidManager.createUuid()
                    // Elapsed time is the current time minus this value at the callback; for
                    // example, a start at 1000 and success at 1350 reports 350.
                    val startTime = timeManager.getCurrentTime()
                    // The start event is sent before the placeholder is set and the load begins.
                    distantAssetPerformanceTrackingManager.onImageLoadStarted(url, pageContainerUuid, uuid, loaderInfo)

                    LoadingPlaceholderHelper.setPlaceholderToView(imageView)
                    imageLoader.load(
                        url, imageView, object : ImageLoader.Completion {
                            override fun onLoadFailed(errorMessage: String?) {
                                LoadingPlaceholderHelper.removePlaceholderFromView(imageView)
                                val detailsJsonObject = JSONObject()
                                try {
                                    // errorMessage may be null; putting null removes the key, so
                                    // the details may end up holding only the elapsed_time that
                                    // the tracker adds.
                                    detailsJsonObject.put("error_reason", errorMessage)
                                } catch (e: JSONException) {
                                    Log.e("DynamicScreen", "onLoadFailed", e)
                                }

                                distantAssetPerformanceTrackingManager.onImageLoadFailed(url, pageContainerUuid, uuid, detailsJsonObject, timeManager.getCurrentTime() - startTime, loaderInfo)
                            }

                            // isFirstResource is not used; only the data source is forwarded.
                            override fun onLoadSucceeded(dataSource: ImageLoader.DataSource, isFirstResource: Boolean) {
                                LoadingPlaceholderHelper.removePlaceholderFromView(imageView)
                                distantAssetPerformanceTrackingManager.onImageLoaded(url, pageContainerUuid, uuid, timeManager.getCurrentTime() - startTime, dataSource, loaderInfo)
                            }

                        }
                    )
                }
                is ColorSrc -> imageView.setImageDrawable(ColorDrawable(imageSrc.color))
                is DrawableSrc -> imageView.setImageDrawable(imageSrc.drawable)
                else -> throw IllegalStateException("Src type not supported: ${imageSrc.javaClass.canonicalName}")
            }
        }
    }

    /**
     * Uses the action's videoSrc. Unlike the other paths, no loading placeholder is shown on the
     * view. A loaded drawable becomes the reader's source placeholder.
     */
    private fun applyVideoReaderSrc(videoReaderView: DynamicScreenVideoReaderView, action: ImageSetAction) {
        action.videoSrc?.let { imageSrc ->
            when (imageSrc) {
                is UrlSrc -> {
                    val url = imageSrc.url
                    val uuid = uuidManager.createUuid()
                    val startTime = timeManager.getCurrentTime()
                    distantAssetPerformanceTrackingManager.onImageLoadStarted(url, pageContainerUuid, uuid, loaderInfo)
                    // The cast throws ClassCastException if the view's context is not an Activity.
                    imageLoader.load(videoReaderView.context as Activity, url,
                        object : ImageLoader.DrawableCompletion {
                            override fun onLoadFailed(exception: Exception?) {
                                val detailsJsonObject = JSONObject().apply {
                                    // error_reason is added only when both the exception and its
                                    // message are non-null; otherwise the tracker sends details
                                    // containing only elapsed_time.
                                    exception?.let {
                                        if (it.message != null) {
                                            try {
                                                put("error_reason", it.message)
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                }
                                distantAssetPerformanceTrackingManager.onImageLoadFailed(url, pageContainerUuid, uuid, detailsJsonObject, timeManager.getCurrentTime() - startTime, loaderInfo)
                            }

                            override fun onLoadSucceeded(drawable: Drawable) {
                                // The drawable loader reports no data source, so OTHER is sent.
                                // The event is sent before the drawable is applied to the view.
                                distantAssetPerformanceTrackingManager.onImageLoaded(url, pageContainerUuid, uuid, timeManager.getCurrentTime() - startTime, ImageLoader.DataSource.OTHER, loaderInfo)
                                videoReaderView.setSourcePlaceHolder(drawable)
                            }
                        })


                }
                is ColorSrc -> videoReaderView.setSourcePlaceHolder(ColorDrawable(imageSrc.color))
                is DrawableSrc -> videoReaderView.setSourcePlaceHolder(imageSrc.drawable)
                else -> throw IllegalStateException("Src type not supported: ${imageSrc.javaClass.canonicalName}")
            }
        }
    }

    // A url starting with "{{" is a template placeholder.
    private fun hasTemplateUrlSrc(action: ImageSetAction): Boolean {
        // Checks all four sources, and any URL beginning with the prefix counts; for example,
        // "{{hero}}" in fg_src alone makes this return true.
        val bgSrc = action.bg_src
        if (bgSrc is UrlSrc && bgSrc.url.startsWith("{{")) {
            return true
        }
        val fgSrc = action.fg_src
        if (fgSrc is UrlSrc && fgSrc.url.startsWith("{{")) {
            return true
        }
        val imageSrc = action.videoSrc
        if (imageSrc is UrlSrc && imageSrc.url.startsWith("{{")) {
            return true
        }
        val imageSrc2 = action.imageSrc
        if (imageSrc2 is UrlSrc && imageSrc2.url.startsWith("{{")) {
            return true
        }
        return false
    }

    /**
     * Background and foreground are handled independently, and each URL source is a separate load
     * with its own attempt id, start time and events.
     */
    private fun applyBackgroundAndForeground(view: View, action: ImageSetAction) {
        action.bg_src?.let { bgSrc ->
            when (bgSrc) {
                is UrlSrc -> {
                    val url = bgSrc.url
                    val startTime = timeManager.getCurrentTime()
                    val uuid = uuidManager.createUuid()
                    distantAssetPerformanceTrackingManager.onImageLoadStarted(url, pageContainerUuid, uuid, loaderInfo)
                    // The background uses the plain placeholder pair; the foreground below uses
                    // the separate foreground pair.
                    LoadingPlaceholderHelper.setPlaceholderToView(view)
                    imageLoader.load(
                        view.context as Activity, url,
                        object : ImageLoader.DrawableCompletion {
                            // The placeholder is removed on both failure and success, so it never
                            // outlives the load's outcome.
                            override fun onLoadFailed(exception: Exception?) {
                                LoadingPlaceholderHelper.removePlaceholderFromView(view)
                                val detailsJsonObject = JSONObject().apply {
                                    exception?.let {
                                        if (it.message != null) {
                                            try {
                                                put("error_reason", it.message)
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                }
                                distantAssetPerformanceTrackingManager.onImageLoadFailed(url, pageContainerUuid, uuid, detailsJsonObject, timeManager.getCurrentTime() - startTime, loaderInfo)
                            }

                            override fun onLoadSucceeded(drawable: Drawable) {
                                LoadingPlaceholderHelper.removePlaceholderFromView(view)
                                distantAssetPerformanceTrackingManager.onImageLoaded(url, pageContainerUuid, uuid, timeManager.getCurrentTime() - startTime, ImageLoader.DataSource.OTHER, loaderInfo)
                                // The loaded drawable replaces the background only after the
                                // placeholder is removed and success is reported.
                                view.background = drawable
                            }
                        }
                    )
                }
                is ColorSrc -> view.setBackgroundColor(bgSrc.color)
                is DrawableSrc -> view.background = bgSrc.drawable
                else -> throw IllegalStateException("Src type not supported: ${bgSrc.javaClass.canonicalName}")
            }
        }

        // A null fg_src leaves the current foreground as it is.
        action.fg_src?.let { fgSrc ->
            when (fgSrc) {
                is UrlSrc -> {
                    val url = fgSrc.url
                    val uuid = uuidManager.createUuid()
                    val startTime = timeManager.getCurrentTime()
                    distantAssetPerformanceTrackingManager.onImageLoadStarted(url, pageContainerUuid, uuid, loaderInfo)
                    // Sets the foreground placeholder, which is cleared by
                    // removeForegroundPlaceholderFromView in both callbacks.
                    LoadingPlaceholderHelper.setForegroundPlaceholderToView(view)
                    imageLoader.load(view.context as Activity, url,
                        object : ImageLoader.DrawableCompletion {
                            override fun onLoadFailed(exception: Exception?) {
                                LoadingPlaceholderHelper.removeForegroundPlaceholderFromView(view)
                                val detailsJsonObject = JSONObject().apply {
                                    exception?.let {
                                        if (it.message != null) {
                                            try {
                                                put("error_reason", it.message)
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                }
                                distantAssetPerformanceTrackingManager.onImageLoadFailed(url, pageContainerUuid, uuid, detailsJsonObject, timeManager.getCurrentTime() - startTime, loaderInfo)
                            }

                            override fun onLoadSucceeded(drawable: Drawable) {
                                LoadingPlaceholderHelper.removeForegroundPlaceholderFromView(view)
                                distantAssetPerformanceTrackingManager.onImageLoaded(url, pageContainerUuid, uuid, timeManager.getCurrentTime() - startTime, ImageLoader.DataSource.OTHER, loaderInfo)
                                // The loaded drawable replaces the foreground only after the
                                // placeholder is removed and success is reported.
                                view.foreground = drawable
                            }
                        }
                    )
                }
                is ColorSrc -> view.foreground = ColorDrawable(fgSrc.color)
                is DrawableSrc -> view.foreground = fgSrc.drawable
                else -> throw IllegalStateException("Src type not supported: ${fgSrc.javaClass.canonicalName}")
            }
        }
    }

    /**
     * Order matters: the edit-mode, template and destroyed-activity checks all run before any load
     * starts, so a rejected call changes nothing on the view.
     */
    fun applyImageSetAction(view: View, action: ImageSetAction) {
        // In a layout preview, the view is left exactly as inflated.
        if (view.isInEditMode) {
            return // Don't run any action in the IDE
        }

        // Any template URL stops the whole action. In HIGHLIGHT_VIEWS mode the method returns
        // quietly; in every other mode it throws.
        if (hasTemplateUrlSrc(action)) {
            // We leave the view as it is when we highlight the views.
            val templateMode = DynamicScreenGraph.getDebugParamsHolder().debugParams.templateMode
            if (templateMode == DebugParams.TemplateMode.HIGHLIGHT_VIEWS) {
                return
            }
            throw IllegalStateException("Template layout detected in a non template debug mode")
        }

        val viewContext = view.context as Activity
        // Throws before any ImageLoader call is made.
        if (viewContext.isDestroyed) {
            throw IllegalStateException("Activity should not be destroyed or may crash on ImageLoader clients like Glide v4")
        }

        // The background and foreground are applied to every view type before the type-specific
        // source.
        applyBackgroundAndForeground(view, action)

        // Views that are neither an ImageView nor a DynamicScreenVideoReaderView get only the
        // background and foreground; their imageSrc and videoSrc are ignored.
        if (view is ImageView) {
            applyImageSrc(view, action)
        } else if (view is DynamicScreenVideoReaderView) {
            applyVideoReaderSrc(view, action)
        }
    }

}
