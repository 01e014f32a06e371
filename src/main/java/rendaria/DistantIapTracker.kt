package rendaria

/**
 * Tracker for distant iap loading performance events
 */
interface DistantIapTracker {

    /**
     * Track the start of a distant iap loading
     * @param dynamicConfigurationId The id of the configuration that trigger the iap load
     * @param loadAttemptId The id of the loading attempt
     * @param productIds The list of products to load
     */
    fun trackLoadingStarted(dynamicConfigurationId: String, loadAttemptId: String, productIds: List<String>)

    /**
     * Track the loading succeeded event
     * @param dynamicConfigurationId The id of the configuration that trigger the iap load
     * @param loadAttemptId The id of the loading attempt
     * @param elapsedTimeInMs The loading duration in ms
     */
    fun trackLoadingSucceeded(dynamicConfigurationId: String, loadAttemptId: String, elapsedTimeInMs: Long)

    /**
     * Track the loading failed event
     * @param dynamicConfigurationId The id of the configuration that trigger the iap load
     * @param loadAttemptId The id of the loading attempt
     * @param errorType The type of error
     * @param elapsedTimeInMs The loading duration in ms
     */
    fun trackLoadingFailed(dynamicConfigurationId: String, loadAttemptId: String, errorType: String, elapsedTimeInMs: Long)
}
