package rendaria

/**
 * Whether the SDK logs its network traffic: on for debug builds of the app.
 */
internal object DebugManager {

    @Volatile
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
