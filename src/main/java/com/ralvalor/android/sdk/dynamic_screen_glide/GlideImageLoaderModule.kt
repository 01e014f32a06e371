/*
 * Supplies the dynamic screen module with a Glide-backed ImageLoader built from the given
 * BaseConfig.
 */
package com.ralvalor.android.sdk.dynamic_screen_glide

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen_glide.internal.GlideImageLoader
import com.ralvalor.sdk.basekit.BaseConfig

class GlideImageLoaderModule(private val baseConfig: BaseConfig) {
    fun createGlideImageLoader() : ImageLoader {
        return GlideImageLoader(baseConfig)
    }
}
