/*
 * Declares the contract for fetching and holding the dynamic configuration. Callers request
 * synchronization with a trigger naming the cause, read the current configuration and status, and
 * register listeners for status changes.
 */
package rendaria

internal interface DynamicConfigurationSynchronizationManager {
    /**
     * @return Current [DynamicConfiguration], null until synchronized
     */
    fun getConfiguration(): DynamicConfiguration?

    enum class SynchronizationTrigger {
        APPLICATION_SYNCHRONIZATION_CALL,
        RETRY_BUTTON_CLICKED,
        ON_BOARDING_MARKED_COMPLETED
    }

    fun synchronize(from: SynchronizationTrigger)

    fun addListener(listener: StatusListener)
    fun removeListener(listener: StatusListener)

    /**
     * ActivityAwareSynchronizationManager defers new triggers only while the status is
     * SYNCHRONIZED and a page container is open.
     */
    enum class SynchronizationStatus {
        IDLE,
        SYNCHRONIZING,
        SYNCHRONIZED
    }

    interface StatusListener {
        fun onStatusChanged(previousStatus: SynchronizationStatus)
    }

    /**
     * @return Current [DynamicConfigurationSynchronizationManager]'s synchronization status
     */
    val status: SynchronizationStatus
}
