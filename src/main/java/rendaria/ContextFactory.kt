/*
 * Creates DeviceLanguageManagerImpl instances from either the DynamicScreenGraph context or a
 * caller-supplied context. create delegates to createForContext.
 */
package rendaria

import android.content.Context

internal class ContextFactory {
    fun create(): DeviceLanguageManager {
        return createForContext(DynamicScreenGraph.getContext())
    }

    fun createForContext(context: Context): DeviceLanguageManager {
        return DeviceLanguageManagerImpl(context)
    }
}
