package zalleto

import com.appsflyer.AppsFlyerLib
import com.ralvalor.sdk.appkits.helper.dynamicscreen.DynamicScreenHelper
import com.ralvalor.sdk.appkits_helper_abtest.AbTestHelper
import com.ralvalor.sdk.eventkit.EventConfig
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.eventkit.EventModule

/**
 * The event kit as the publishing SDK runs it: one EventModule, whose events carry the resolved
 * A/B tests and, once synchronized, the dynamic screens' version.
 */
internal class EventManagerImpl(
    private val baseConfigManager: BaseConfigProvider,
    private val abTestManager: AbTestManager
) : EventManager {
    private val listeners = mutableListOf<EventListener>()
    private lateinit var eventModule: EventModule

    /**
     * Builds the module from the base config, so the bundle must load; the event logger is
     * available from then on.
     */
    override fun initialize() {
        eventModule = EventModule(EventConfig.Builder().build(baseConfigManager.getBaseConfig()))
        AbTestHelper.installEventInterceptor(eventModule, abTestManager.getAbTestResolver())
        DynamicScreenHelper.installEventInterceptor(eventModule)
        for (listener in listeners) {
            listener.onInitializationStatusChanged()
        }
    }

    override fun addListener(listener: EventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun sendEvent(name: String, value: String) {
        eventModule.getEventLogger().logEvent(name, value)
    }

    /**
     * AppsFlyer is the third party that gets it.
     */
    override fun setFirebaseInstallationId(firebaseInstallationId: String) {
        AppsFlyerLib.getInstance().setAdditionalData(mapOf(FIREBASE_INSTALLATION_ID_KEY to firebaseInstallationId))
    }

    override fun getEventLogger(): EventLogger = eventModule.getEventLogger()

    companion object {
        const val FIREBASE_INSTALLATION_ID_KEY = "firebase_installation_id"
    }
}
