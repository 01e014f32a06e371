/*
 * Holds the current DebugParams, resolves the sync delay against a fallback, and tells listeners
 * when the params are replaced.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams

internal interface DebugParamsHolder {
    var debugParams: DebugParams
    fun getSyncDelayMs(defaultValue: Long): Long
    fun addListener(listener: ChangeListener)
    fun removeListener(listener: ChangeListener)

    interface ChangeListener {
        fun onChanged()
    }
}
