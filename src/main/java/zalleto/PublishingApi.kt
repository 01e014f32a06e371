package zalleto

import com.ralvalor.sdk.publishing.Configuration
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Listener

/**
 * Brings the kits up and relays their callbacks to the app's listeners.
 */
interface PublishingApi {
    fun configure(configuration: Configuration)
    fun getInitializationStatus(): InitializationStatus
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
}
