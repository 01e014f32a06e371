/*
 * Stores a single timestamp in SharedPreferences behind the ClockSource interface, so "current
 * time" here means the last stored value, not the clock. The value is read once, on the first get
 * or set, and then cached; -1 means nothing has been stored.
 */
package rendaria

import android.content.SharedPreferences

/**
 * Stores the latest synchronization triggered timestamp.
 */
class SynchronizationTimestampStorageImpl(
    private val sharedPreferences: SharedPreferences
) : ClockSource {

    companion object {
        const val STORAGE_NAME = "dynamic_configuration_synchronization_storage"
        private const val LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP_KEY = "key.key_latest_synchronization_triggered_timestamp"
    }

    private var loaded = false
    private var latestSynchronizationTriggeredTimestamp = -1L

    private fun ensureTimestampLoaded() {
        if (loaded) {
            return
        }
        loaded = true
        // The default passed in is the field's initial -1, which is returned when the key is
        // missing.
        latestSynchronizationTriggeredTimestamp = sharedPreferences.getLong(LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP_KEY, latestSynchronizationTriggeredTimestamp)
    }

    private fun saveTimestamp() {
        sharedPreferences.edit().run {
            putLong(LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP_KEY, latestSynchronizationTriggeredTimestamp)
            // apply writes asynchronously, but it updates the in-memory preferences at once.
            apply()
        }
    }

    override fun getCurrentTime(): Long {
        ensureTimestampLoaded()
        return latestSynchronizationTriggeredTimestamp
    }

    override fun setCurrentTime(systemCurrentTimeMillis: Long) {
        ensureTimestampLoaded()
        latestSynchronizationTriggeredTimestamp = systemCurrentTimeMillis
        saveTimestamp()
    }

    /**
     * Writes -1 without loading first and leaves the loaded flag as it is; a later first load
     * reads that -1 back.
     */
    override fun reset() {
        latestSynchronizationTriggeredTimestamp = -1L
        saveTimestamp()
    }
}
