/*
 * Declares the callbacks for image load start, failure and success, all keyed by URL, page
 * container and display attempt. Each callback also names the loader that did the work.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import org.json.JSONObject

interface ImageLoadingCallback {
    fun onImageLoadStarted(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        loaderInfo: LoaderInfo
    )

    fun onImageLoadFailed(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        detailsJsonObject: JSONObject,
        elapsedTimeInMs: Long,
        loaderInfo: LoaderInfo
    )

    fun onImageLoaded(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        elapsedTimeInMs: Long,
        dataSource: ImageLoader.DataSource,
        loaderInfo: LoaderInfo
    )

    /**
     * Identifies the image loader by name and version. Equality is by value.
     */
    data class LoaderInfo(val name: String, val version: String)
}
