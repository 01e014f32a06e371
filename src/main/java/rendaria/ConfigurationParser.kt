package rendaria

import java.io.File

/**
 * Reads a [DynamicConfiguration] from its root JSON file; throws when the files are not valid.
 */
interface ConfigurationParser {
    fun parse(dynamicConfigurationFile: File): DynamicConfiguration
}
