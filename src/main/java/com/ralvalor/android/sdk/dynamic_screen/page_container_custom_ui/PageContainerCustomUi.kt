/*
 * Holds optional custom layouts for the page container's retry and loader views, created only
 * through the builder because the constructor is private. Each layout pairs a layout resource with
 * ids of views inside it.
 */
package com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

class PageContainerCustomUi private constructor(
	val retryCustomUI: RetryCustomUI?,
	val loaderCustomUI: LoaderCustomUi?
) {
	data class LoaderCustomUi(
		@param:LayoutRes val layoutResID: Int
		, @param:IdRes val loaderContainerId: Int
	)

	data class RetryCustomUI(
		@param:LayoutRes val layoutResID: Int,
		@param:IdRes val retryContainerId: Int,
		@param:IdRes val retryButtonId: Int
	)

	class Builder {
		private var retryCustomUI: RetryCustomUI? = null
		private var loaderCustomUI: LoaderCustomUi? = null

		fun setRetryCustomUi(retryCustomUI: RetryCustomUI): Builder {
			this.retryCustomUI = retryCustomUI
			return this
		}

		fun setLoaderCustomUi(loaderCustomUI: LoaderCustomUi): Builder {
			this.loaderCustomUI = loaderCustomUI
			return this
		}

		/**
		 * Parts that were never set are passed as null; building with nothing set is allowed.
		 */
		fun build(): PageContainerCustomUi = PageContainerCustomUi(retryCustomUI, loaderCustomUI)
	}
}
