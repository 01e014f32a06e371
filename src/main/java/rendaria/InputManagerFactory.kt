package rendaria

import com.ralvalor.android.sdk.dynamic_screen.input.InputManager
import com.ralvalor.android.sdk.dynamic_screen.input.InputManagerImpl

/**
 * [InputManagerFactory] creates the [InputManager] for the SDK.
 */
internal class InputManagerFactory {
    /**
     * Create the [InputManager].
     *
     * @return The [InputManager].
     */
    fun createInputManager(): InputManager {
        // Each call returns a new InputManagerImpl around the manager the graph returns.
        val inputInternalManager = DynamicScreenGraph.getInputInternalManager()
        return InputManagerImpl(inputInternalManager)
    }
}
