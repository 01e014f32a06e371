/*
 * Inflates one page's content into a container, installs the actions found in it and prepares its
 * video readers. inflate needs the synchronization manager to hold a configuration. It returns
 * null without inflating when that configuration has no page containers. Otherwise it inflates
 * from text or from a layout resource, installs the found actions with the page container and page
 * uuids, calls prepare on each DynamicScreenVideoReaderView under the container, and returns the
 * actions.
 */
package rendaria

import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

internal class PageInflater(
    private val actionInstaller: ActionHandler,
    private val container: ViewGroup,
    private val dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
    private val screenInflater: LayoutInflater2,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val page: DynamicConfiguration.Page,
    private val layoutContent: PageContent
) {

    private fun installActions(): List<Action> {
        // find action in page
        val actions = ActionFinder().find(container)

        // dispatch action found in page to be installed
        val installationContext = ActionHandler.InstallationContext(pageContainer.uuid, page.uuid)
        // Actions are installed in the order ActionFinder returns them, all with the same
        // installation context.
        for (action in actions) {
            actionInstaller.handleAction(action, installationContext)
        }

        // return actions found in page
        return actions
    }

    fun inflate(): List<Action>? {
        // The !! throws if no configuration is available yet.
        val configuration = dynamicConfigurationSynchronizationManager.getConfiguration()!!
        if (configuration.pageContainers.isEmpty()) return null
        if (layoutContent is PageContent.TextContent) {
            // inflate from text content
            screenInflater.inflate(layoutContent.content, container)
        } else if (layoutContent is PageContent.LayoutResContent) {
            // inflate from resource
            val xmlParser = container.resources.getLayout(layoutContent.layoutRes)
            // The finally block closes the resource parser even if inflation throws.
            try {
                screenInflater.inflate(xmlParser, container)
            } finally {
                xmlParser.close()
            }
        }
        // This runs for any content type. Content that is neither text nor a layout resource
        // inflates nothing but still has its actions searched and installed.
        val actions = installActions()
        // run prepare on video view that have been inflated
        val videoViewCollection = ViewCollector.collectViews(container, DynamicScreenVideoReaderView::class.java)
        // Video readers are prepared only after inflation and action installation are done.
        for (videoView in videoViewCollection) {
            videoView.prepare()
        }
        return actions
    }
}
