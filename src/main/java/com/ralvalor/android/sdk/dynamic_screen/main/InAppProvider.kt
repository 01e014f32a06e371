package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Gives the products (prices, periods) of the skus the screens offer.
 */
interface InAppProvider {

    /**
     * The product of [sku], as the last [queryInApp] loaded it.
     */
    fun getInApp(sku: String): InApp

    /**
     * Loads the products of [skus] from the store.
     */
    fun queryInApp(skus: List<String>, callback: QueryInAppCallback)

    interface QueryInAppCallback {
        fun onSucceeded()
        fun onFailed()
    }
}
