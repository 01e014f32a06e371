/*
 * Wraps each reported type and message in an Error and passes it to the listeners, kept in the
 * list given at construction; adding a listener already present does nothing.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.Error

/**
 * Hands the errors the SDK reports to the app's [DynamicScreen.ErrorListener]s.
 */
internal class ErrorManager(private val listeners: MutableList<DynamicScreen.ErrorListener>) {

    fun addListener(listener: DynamicScreen.ErrorListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    fun removeListener(listener: DynamicScreen.ErrorListener) {
        listeners.remove(listener)
    }

    fun reportError(type: Error.Type, message: String) {
        val error = Error(type, message)
        // Iterating a copy lets a listener add or remove listeners from its callback without a
        // ConcurrentModificationException.
        listeners.toList().forEach { it.onErrorReported(error) }
    }
}
