package com.ralvalor.sdk.sessionskit

import com.ralvalor.sdk.basekit.BaseConfig

/**
 * Entry point of the sessions kit. It is initialized once per process with the base config;
 * later calls keep the first one.
 */
object SessionsKit {

    private var baseConfig: BaseConfig? = null

    @JvmStatic
    @Synchronized
    fun init(baseConfig: BaseConfig) {
        if (this.baseConfig == null) {
            this.baseConfig = baseConfig
        }
    }
}
