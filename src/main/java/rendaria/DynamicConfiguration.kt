/*
 * Holds a parsed configuration as plain values. A placement key leads to a navigation graph, and
 * the graph's root page uuid leads to a page container in pageContainers.
 */
package rendaria

/**
 * A synchronized configuration: the navigation pack mapping each placement key to its navigation
 * graph, and the page containers by uuid.
 */
class DynamicConfiguration(
    val uuid: String,
    val extraKeys: Map<String, String>,
    val configurationLayers: ConfigurationLayers,
    val pageContainers: Map<String, PageContainer>,
) {

    /**
     * The root page container of the graph of [placementKey].
     */
    fun getPageContainerForPlacementKey(placementKey: String): PageContainer =
        getPageContainer(configurationLayers.placementKeys.getValue(placementKey).rootPageUuid)

    /**
     * getValue throws NoSuchElementException for an unknown uuid instead of returning null. The
     * placement lookup above does the same for an unknown key.
     */
    fun getPageContainer(uuid: String): PageContainer = pageContainers.getValue(uuid)

    /**
     * The navigation pack.
     */
    class ConfigurationLayers(
        val uuid: String,
        val placementKeys: Map<String, NavigationGraph>,
    )

    /**
     * navigationTargetToPageContainerUuidPairs maps navigation target names to page container
     * uuids.
     */
    class NavigationGraph(
        val uuid: String,
        val rootPageUuid: String,
        val navigationTargetToPageContainerUuidPairs: Map<String, String>,
        val requirements: List<String>,
        val capabilities: List<String>,
    )

    enum class Orientation {
        PORTRAIT,
        LANDSCAPE,
        BOTH;

        companion object {
            /**
             * Upper-cases the value before valueOf, so "portrait" and "Portrait" both give
             * PORTRAIT; any other word throws IllegalArgumentException.
             */
            fun fromString(value: String): Orientation = valueOf(value.uppercase())
        }
    }

    class Page(
        val uuid: String,
        val content: PageContent,
        val capabilities: Set<String>,
    )

    /**
     * Sealed, so its subclasses are fixed at compile time and a when over them can be exhaustive.
     * This file declares the single-page and multi-page ones.
     */
    sealed class PageContainer(
        val uuid: String,
        val orientation: Orientation,
        val supportedSkus: Set<String>,
        val editorSoftwareVersion: String,
    )

    class SinglePagePageContainer(
        uuid: String,
        val page: Page,
        orientation: Orientation,
        supportedSkus: Set<String>,
        editorSoftwareVersion: String,
    ) : PageContainer(uuid, orientation, supportedSkus, editorSoftwareVersion)

    class MultiPagePageContainer(
        uuid: String,
        val foregroundPage: Page,
        val backgroundPage: Page,
        val staticPages: List<Page>,
        val overlappingPages: List<Page>,
        val isSwipeable: Boolean,
        orientation: Orientation,
        supportedSkus: Set<String>,
        editorSoftwareVersion: String,
    ) : PageContainer(uuid, orientation, supportedSkus, editorSoftwareVersion)
}
