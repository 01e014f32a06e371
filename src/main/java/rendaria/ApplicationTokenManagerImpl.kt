package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams

/**
 * The debug params may force another token than the app's.
 */
internal class ApplicationTokenManagerImpl(
    private val appToken: String,
    private val debugParamsHolder: DebugParamsHolder
) : ApplicationTokenManager {
    override fun getApplicationToken(): String {
        val debugParams: DebugParams = debugParamsHolder.debugParams
        return debugParams.forcedApplicationToken ?: appToken
    }
}
