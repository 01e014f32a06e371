/*
 * Adds a fixed header to each outgoing request before passing it down the chain; NetworkModule
 * installs it on the shared client.
 */
package com.selvetor.citrus.data.remote

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Intercept headers
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val source = chain.request()

        // header() replaces any existing value under this name, so the request carries only one.
        val request = source.newBuilder()
            .header(CONTENT_TYPE_HEADER, CONTENT_TYPE_VALUE)
            .build()

        return chain.proceed(request)
    }

    private companion object {
        const val CONTENT_TYPE_HEADER = "mimeType"
        const val CONTENT_TYPE_VALUE = "image/*"
    }
}
