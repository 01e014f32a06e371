package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import rendaria.DynamicConfiguration
import java.io.File

/**
 * Represents the dynamic configuration synchronization storage in file.
 */
internal interface DynamicConfigurationSynchronizationStorageFile {

    /**
     * The result of loading. Failure carries the reason and does not throw.
     */
    sealed class SyncResult {
        data class Failure(
            val exception: DynamicConfigurationLoadException,
        ) : SyncResult()

        data class Success(
            val dynamicConfiguration: DynamicConfiguration,
        ) : SyncResult()
    }

    /**
     * Returns the dynamic configuration from memory if available.
     *
     * @return The [DynamicConfiguration] from memory, or null if not loaded.
     */
    fun getDynamicConfiguration(): DynamicConfiguration?

    fun getZipFile(): File

    /**
     * Unpacks the zip from getZipFile() into the configuration folder. It returns false on an
     * IOException.
     */
    fun extractZip(): Boolean

    /**
     * Load the current configuration (debug configuration if defined or internal configuration).
     *
     * @return [SyncResult.Success] containing the [DynamicConfiguration] if loading succeeds,
     *         or [SyncResult.Failure] containing the [DynamicConfigurationLoadException] otherwise.
     */
    fun loadConfiguration(): SyncResult

    /**
     * Deletes all stored files and the in-memory configuration.
     */
    fun clear()

    /**
     * The common type of the two load failures below; the synchronizer tracks either one alike, as a
     * decoding failure with its message.
     */
    abstract class DynamicConfigurationLoadException(
        message: String? = null,
        cause: Throwable? = null,
    ) : Exception(message, cause)

    /**
     * Thrown when the configuration folder does not exist.
     */
    class DynamicConfigurationFolderDoesNotExistException : DynamicConfigurationLoadException()

    /**
     * Thrown when the configuration folder exists but its content cannot be parsed
     * into a valid [DynamicConfiguration].
     *
     * @param message Human-readable error description.
     * @param cause   The underlying exception, if any.
     */
    class DynamicConfigurationParsingException(
        message: String? = null,
        cause: Throwable? = null,
    ) : DynamicConfigurationLoadException(message, cause)

}
