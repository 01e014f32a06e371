package com.ralvalor.sdk.publishing

/**
 * Current state of Mwm initialization.
 */
enum class InitializationStatus {
    /**
     * Mwm is not initialized yet and its initialization is not launched.
     */
    IDLE,

    /**
     * Mwm is initializing.
     */
    INITIALIZING,

    /**
     * Mwm is initialized. Initialization finished successfully.
     */
    INITIALIZED
}
