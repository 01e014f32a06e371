package zalleto

import android.app.Application

class BaseConfigProviderFactory {
    /**
     * The base config is built from the bundle, on the application that ServiceLocator holds.
     */
    fun createBaseConfigProvider(): BaseConfigProvider {
        return BaseConfigProviderImpl(ServiceLocator.context as Application, ServiceLocator.storageManager)
    }
}
