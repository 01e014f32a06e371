package com.ralvalor.sdk.appkits.helper.account

import com.ralvalor.sdk.basekit.log.Log

/**
 * The helpers' logger, under one tag.
 */
internal object LoggerInstance {
    private const val TAG = "AppKitsAccountHelper"

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
