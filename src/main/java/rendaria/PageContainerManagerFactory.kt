package rendaria

import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManagerImpl

internal class PageContainerManagerFactory {

    /**
     * Each call builds a new PageContainerManagerImpl whose helpers come from the AppServices
     * providers.
     */
    fun createPageContainerManager(): PageContainerManager {
        val appServices = AppServices
        return PageContainerManagerImpl(
            layoutSynchronizationHelper = appServices.provideLayoutSynchronizationHelper(),
            pageContainerFactory = appServices.providePageContainerFactory(),
            placementActionHelper = appServices.providePlacementActionHelper()
        )
    }
}
