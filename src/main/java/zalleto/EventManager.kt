package zalleto

import com.ralvalor.sdk.eventkit.EventLogger

/**
 * The event kit as the publishing SDK uses it.
 */
interface EventManager {
    fun initialize()
    fun addListener(listener: EventListener)
    fun sendEvent(name: String, value: String)
    fun setFirebaseInstallationId(firebaseInstallationId: String)
    fun getEventLogger(): EventLogger
}
