package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView

interface ImageLoader {

    /**
     * The implementation name and its version together identify which loader the app supplied.
     */
    fun getImplementationName(): String

    fun getImplementationVersion(): String

    /**
     * Load an image from url.
     * @param activity current view activity.
     * @param url url of the image.
     * @param completion drawable completion.
     */
    fun load(
        activity: Activity,
        url: String,
        completion: DrawableCompletion
    )

    /**
     * Load an image from url.
     * @param url url of the image.
     * @param imageView image's view.
     * @param completion completion.
     */
    fun load(
        url: String,
        imageView: ImageView,
        completion: Completion
    )

    /**
     * Load an image from drawable.
     * @param drawable drawable.
     * @param imageView image's view.
     */
    fun load(
        drawable: Drawable,
        imageView: ImageView
    )

    /**
     * Load an image from resources.
     * @param resourceId id of the image from resources.
     * @param imageView image's view.
     */
    fun load(
        resourceId: Int,
        imageView: ImageView
    )

    /**
     * Completion is used by the ImageView overload and reports failure as a message string.
     * DrawableCompletion receives the Exception itself.
     */
    interface Completion {

        fun onLoadFailed(
            errorMessage: String?
        )
        
        // dataSource and isFirstResource are passed through as the loader reports them. Nothing
        // here checks them.
        fun onLoadSucceeded(
            dataSource: DataSource,
            isFirstResource: Boolean
        )
    }

    interface DrawableCompletion {

        fun onLoadFailed(exception: Exception?)

        fun onLoadSucceeded(
            drawable: Drawable
        )

    }

    /**
     * OTHER is for any source that matches none of the listed values.
     */
    enum class DataSource {
        LOCAL,
        REMOTE,
        DATA_DISK_CACHE,
        RESOURCE_DISK_CACHE,
        MEMORY_CACHE,
        OTHER
    }

}
