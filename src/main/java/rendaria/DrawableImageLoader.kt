/*
 * Loads remote XML vector drawables, either straight into an ImageView or as a Drawable for a
 * completion, and keeps each downloaded XML text in memory keyed by URL. On a cache hit the
 * drawable is rendered and the completion is called before load returns. On a miss a
 * VectorDrawableDownloader fetches the body on a worker thread and posts it back through
 * MainThreadPost. The matching onXmlDownloaded handler then caches and renders the body, or
 * reports failure if it is null. The resource-id and Drawable overloads throw. Only the two URL
 * overloads load anything.
 */
package rendaria

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.sdk.basekit.BaseConfig

/**
 * Loads distant xml vector drawables only
 */
internal class DrawableImageLoader(
    private val baseConfig: BaseConfig,
    private val mainThreadPost: MainThreadPost,
    private val networkManager: HttpClient,
    workerThreadManager: WorkerThreadManager
) : ImageLoader {

    private val app: Application = baseConfig.app
    private val vectorDrawableRenderer = VectorDrawableInflaterFactory(app).createVectorDrawableInflater()
    private val workerThreadPoster = workerThreadManager.createTracker("action_executor_vector_drawable_downloader")
    /**
     * Entries are added only after a successful download and are never removed, so a failed URL is
     * downloaded again on its next load.
     */
    private val xmlCache = HashMap<String, String>()

    private fun onXmlDownloadedForImageView(completion: ImageLoader.Completion, url: String, imageView: ImageView, xmlContent: String?) {
        // A null body is how the downloader signals a failed download. Nothing is cached in that
        // case.
        if (xmlContent == null) {
            completion.onLoadFailed("Cannot download xml vector drawable. url: $url")
        } else {
            // The body is cached before rendering, so later loads of the same URL take the hit
            // path even if rendering throws.
            xmlCache[url] = xmlContent
            vectorDrawableRenderer.setImageFromXml(imageView, xmlContent)
            completion.onLoadSucceeded(ImageLoader.DataSource.OTHER, true)
        }
    }

    private fun onXmlDownloadedForDrawable(completion: ImageLoader.DrawableCompletion, url: String, xmlContent: String?) {
        if (xmlContent == null) {
            completion.onLoadFailed(IllegalStateException("Cannot download xml vector drawable. url: $url"))
        } else {
            xmlCache[url] = xmlContent
            val drawable = vectorDrawableRenderer.loadTintedDrawable(xmlContent, null)
            completion.onLoadSucceeded(drawable)
        }
    }

    override fun getImplementationName() = "internal_sdk_drawable_loader"
    override fun getImplementationVersion() = "ds_3.04.00"
    override fun load(resourceId: Int, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }

    override fun load(activity: Activity, url: String, completion: ImageLoader.DrawableCompletion) {
        // The cache hit path completes within this call. The miss path completes later, through
        // the main-thread post.
        if (xmlCache.containsKey(url)) {
            // the xml is already downloaded, immediately return data
            val xmlContent = xmlCache[url]!!
            val drawable = vectorDrawableRenderer.loadTintedDrawable(xmlContent, null)
            completion.onLoadSucceeded(drawable)
        } else {
            // A new downloader is built per miss. Two loads of the same URL made before the first
            // one finishes both download, because the cache is filled only on completion.
            val vectorDrawableDownloader = VectorDrawableDownloader(baseConfig, mainThreadPost, networkManager, url, workerThreadPoster)
            vectorDrawableDownloader.fetch { body -> onXmlDownloadedForDrawable(completion, url, body) }
        }
    }

    override fun load(drawable: Drawable, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }

    override fun load(url: String, imageView: ImageView, completion: ImageLoader.Completion) {
        if (xmlCache.containsKey(url)) {
            // the xml is already downloaded, immediately return data
            val xmlContent = xmlCache[url]!!
            vectorDrawableRenderer.setImageFromXml(imageView, xmlContent)
            completion.onLoadSucceeded(ImageLoader.DataSource.OTHER, true)
        } else {
            val vectorDrawableDownloader = VectorDrawableDownloader(baseConfig, mainThreadPost, networkManager, url, workerThreadPoster)
            vectorDrawableDownloader.fetch { body -> onXmlDownloadedForImageView(completion, url, imageView, body) }
        }
    }

    /**
     * Fetches one URL's body as text. The network call runs on the given worker and the callback
     * runs through MainThreadPost.
     */
    class VectorDrawableDownloader(
        private val baseConfig: BaseConfig,
        private val mainThreadPost: MainThreadPost,
        private val networkManager: HttpClient,
        private val url: String,
        private val workerThreadPost: WorkerThread
    ) {

        fun interface BodyCallback {
            fun onBodyReceived(body: String?)
        }

        private fun buildUserAgent(): String {
            val appId = baseConfig.appId
            val appVersionName = baseConfig.appVersionName
            // For an app id myapp and version name 1.0 this gives android/myapp/1.0.
            return "android/${appId}/${appVersionName}"
        }

        fun fetch(completion: BodyCallback) {
            // The GET runs off the caller's thread. Its result, which may be null, is always
            // handed back through mainThreadPost, never on the worker.
            workerThreadPost.execute {
                val body = networkManager.get(url, mapOf("User-Agent" to buildUserAgent()))
                mainThreadPost.post {
                    completion.onBodyReceived(body)
                }
            }
        }
    }
}
