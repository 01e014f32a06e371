package rendaria

/**
 * Start and end calls are matched by loadAttemptId; elapsed times are in milliseconds.
 */
interface LoadAttemptListener {

    /**
     * Called when a load attempt is started.
     */
    fun onLoadAttemptStarted(loadAttemptId: String)

    /**
     * Called when a load attempt succeeds.
     */
    fun onLoadAttemptSucceeded(loadAttemptId: String, dynamicConfigurationId: String, elapsedTimeInMs: Long)

    /**
     * Called when a load attempt fails.
     */
    fun onLoadAttemptFailed(loadAttemptId: String, errorType: String, errorMessage: String, elapsedTimeInMs: Long)
}
