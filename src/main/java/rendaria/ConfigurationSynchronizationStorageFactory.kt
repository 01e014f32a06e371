/*
 * Builds the ClockSource that stores synchronization timestamps in a private SharedPreferences
 * file, read and written by SynchronizationTimestampStorageImpl.
 */
package rendaria

import android.content.Context
import android.content.SharedPreferences

internal class ConfigurationSynchronizationStorageFactory(private val context: Context) {

    private fun getSharedPreferences(): SharedPreferences {
        // The file name is fixed, so every storage this factory creates reads and writes the same
        // preferences file.
        return context.getSharedPreferences("dynamic_configuration_synchronization_storage", Context.MODE_PRIVATE)
    }

    fun createSynchronizationStorage(): ClockSource {
        return SynchronizationTimestampStorageImpl(getSharedPreferences())
    }
}
