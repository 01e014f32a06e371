/*
 * Holds the program's managers and creates each one on first access. One instance lives in the
 * companion, set by initialize, and the companion's properties delegate to it. Factories elsewhere
 * read these companion properties, so any manager accessed before initialize runs throws.
 */
package zalleto

import android.content.Context
import com.ralvalor.sdk.publishing.Configuration
import kotlin.jvm.JvmStatic

class ServiceLocator(
    private val context: Context
) {

    /**
     * Kotlin's lazy defaults to synchronized creation, so each manager is built at most once per
     * locator even across threads.
     */
    private val abTestManagerLazy = lazy { AbTestManagerFactory().createAbTestManager() }
    private val accountManagerLazy = lazy { AccountManagerFactory().create() }
    private val adsManagerLazy = lazy { AdsManagerFactory().createAdsManager() }
    private val settingsManagerLazy = lazy { BaseConfigProviderFactory().createBaseConfigProvider() }
    private val billingManagerLazy = lazy { BillingServiceFactory().createBillingService() }
    private val storageManagerLazy = lazy { BundleManagerFactory().createBundleManager() }
    private val dynamicScreenManagerLazy = lazy { PublishingModuleFactory().createPublishingModule() }
    private val eventManagerLazy = lazy { EventManagerFactory().createEventManager() }
    private val initializationManagerLazy = lazy { InitializationManagerFactory().create() }
    private val sessionManagerLazy = lazy { InitializerFactory().createInitializer() }

    val abTestManager: AbTestManager
        get() = abTestManagerLazy.value

    val accountManager: AccountManager2
        get() = accountManagerLazy.value

    val adsManager: AdsService
        get() = adsManagerLazy.value

    val settingsManager: BaseConfigProvider
        get() = settingsManagerLazy.value

    val billingManager: BillingManager2
        get() = billingManagerLazy.value

    val storageManager: BundleManager
        get() = storageManagerLazy.value

    val dynamicScreenManager: PublishingController
        get() = dynamicScreenManagerLazy.value

    val eventManager: EventManager
        get() = eventManagerLazy.value

    val initializationManager: PublishingApi
        get() = initializationManagerLazy.value

    val sessionManager: Initializer
        get() = sessionManagerLazy.value

    companion object AppComponentProvider {

        /**
         * Null until initialize runs, and not cleared afterwards.
         */
        private var instance: ServiceLocator? = null

        /**
         * The double-bang access throws NullPointerException if initialize has not been called
         * yet.
         */
        val abTestManager: AbTestManager
            get() = instance!!.abTestManager

        val accountManager: AccountManager2
            get() = instance!!.accountManager

        val adsManager: AdsService
            get() = instance!!.adsManager

        val settingsManager: BaseConfigProvider
            get() = instance!!.settingsManager

        val billingManager: BillingManager2
            get() = instance!!.billingManager

        val storageManager: BundleManager
            get() = instance!!.storageManager

        val context: Context
            get() = instance!!.context

        val dynamicScreenManager: PublishingController
            get() = instance!!.dynamicScreenManager

        val eventManager: EventManager
            get() = instance!!.eventManager

        val initializationManager: PublishingApi
            get() = instance!!.initializationManager

        val sessionManager: Initializer
            get() = instance!!.sessionManager

        @JvmStatic
        fun initialize(configuration: Configuration) {
            // Later calls return immediately, and their configuration is ignored.
            if (instance != null) {
                return
            }
            // Keeps the application context rather than the context object passed in the
            // configuration.
            val applicationContext = configuration.context.applicationContext
            // The instance must be assigned before configure, because resolving
            // initializationManager and the managers it pulls in goes through instance.
            instance = ServiceLocator(applicationContext)
            initializationManager.configure(configuration)
        }
    }
}
