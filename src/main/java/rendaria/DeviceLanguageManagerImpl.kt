/*
 * Reads the first locale of the app's current resource configuration as a language tag.
 */
package rendaria

import android.content.Context

internal class DeviceLanguageManagerImpl(private val context: Context) : DeviceLanguageManager {
    override val deviceLanguageQualifier: String
        get() = context.resources.configuration.locales[0].toLanguageTag()
}
