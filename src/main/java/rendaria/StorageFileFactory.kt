/*
 * Builds the dynamic configuration storage file under the app context's files directory. Its other
 * dependencies come from DynamicScreenGraph getters, and each create() call returns a new
 * instance.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationStorageFileImpl
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile

internal class StorageFileFactory {
    fun create(): DynamicConfigurationSynchronizationStorageFile {
        // Only the parser is constructed here for each call; whether the other dependencies are
        // shared is decided by DynamicScreenGraph.
        return DynamicConfigurationStorageFileImpl(
            DynamicScreenGraph.getDebugParamsHolder(),
            DynamicScreenGraph.getContext().filesDir,
            DynamicScreenParserFactory().createParser(),
            DynamicScreenGraph.getSdkVersionManager(),
            DynamicScreenGraph.getZipManager()
        )
    }
}
