/*
 * Keeps the current DebugParams and notifies listeners each time the property is assigned. The
 * constructor value goes straight into the backing field, so it fires no callbacks.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams

internal class DebugParamsHolderImpl(
    debugParams: DebugParams
) : DebugParamsHolder {
    private val listeners = mutableListOf<DebugParamsHolder.ChangeListener>()

    override var debugParams: DebugParams = debugParams
        set(value) {
            field = value
            // Iterating a copy lets a listener remove itself in onChanged without breaking the
            // loop.
            listeners.toList().forEach { it.onChanged() }
        }

    override fun getSyncDelayMs(defaultValue: Long): Long {
        // For example, a null delay with defaultValue 5000 returns 5000.
        return debugParams.delayMsBetweenTwoSynchronizationTrigger ?: defaultValue
    }

    override fun addListener(listener: DebugParamsHolder.ChangeListener) {
        // Duplicates are ignored, so each listener hears one onChanged per assignment.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: DebugParamsHolder.ChangeListener) {
        listeners.remove(listener)
    }
}
