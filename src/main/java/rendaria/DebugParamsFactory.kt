/*
 * Builds a DebugParamsHolder seeded with the value from DebugParams.create(), which the companion
 * also exposes to Java callers.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams

internal class DebugParamsFactory {

    fun createHolder(): DebugParamsHolder {
        return DebugParamsHolderImpl(getDebugParams())
    }

    companion object {
        @JvmStatic
        fun getDebugParams(): DebugParams {
            return DebugParams.create()
        }
    }
}
