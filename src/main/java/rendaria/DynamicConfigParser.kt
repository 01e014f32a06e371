/*
 * Builds a DynamicConfiguration from one JSON file holding a uuid, extra keys, navigation graphs,
 * a navigation pack and a list of page container file names. Each page container, and each page
 * inside it, sits in its own file. These files are loaded as text through the injected
 * PageFileReader, relative to the configuration file's folder. Navigation graphs are parsed before
 * the navigation pack because the pack's placement keys are resolved to graph objects by uuid. A
 * missing required key, an unknown container type or an unresolvable graph uuid throws, and the
 * whole parse fails with no partial result.
 */
package rendaria

import rendaria.DynamicConfiguration.ConfigurationLayers
import rendaria.DynamicConfiguration.MultiPagePageContainer
import rendaria.DynamicConfiguration.NavigationGraph
import rendaria.DynamicConfiguration.Orientation
import rendaria.DynamicConfiguration.Page
import rendaria.DynamicConfiguration.PageContainer
import rendaria.DynamicConfiguration.SinglePagePageContainer
import java.io.File
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * The reader is the only state kept, so each parse call works on its own JSON and returns a new
 * configuration.
 */
class DynamicConfigParser(private val fileReader: PageFileReader) : ConfigurationParser {

    companion object {
        private const val logTag = "DYN_CONF_PARSER_MANAGER"

        /**
         * Reads every element with getString in index order; an empty array gives an empty list.
         */
        private fun JSONArray.toStringList(): List<String> {
            return (0 until length()).map { getString(it) }
        }

        /**
         * Copies every key of the nested object under jsonKey into a new map, so the nested object
         * is required: getJSONObject throws when it is missing or not an object.
         */
        private fun JSONObject.toStringMap(jsonKey: String): Map<String, String> {
            val map = HashMap<String, String>()
            getJSONObject(jsonKey).apply {
                keys().forEach { key ->
                    map[key] = getString(key)
                }
            }
            return map
        }

        /**
         * A missing key, or a value that is not an array, gives an empty list instead of an
         * exception, which is what makes requirements and capabilities optional.
         */
        private fun JSONObject.readStringList(jsonKey: String): List<String> = optJSONArray(jsonKey)?.toStringList() ?: emptyList()
    }

    /**
     * Reads the whole file as one JSON object and assembles the configuration from its sections.
     */
    override fun parse(dynamicConfigurationFile: File): DynamicConfiguration {
        // Page and container files are resolved against this folder, so a file with no parent path
        // fails here with a null-pointer exception.
        val parentFile = dynamicConfigurationFile.parentFile!!
        val json = JSONObject(FileUtils.readFile(dynamicConfigurationFile))
        val dynamicConfigurationUuid = json.getString("uuid")
        val extraKeys: Map<String, String> = parseExtraKeys(json)
        val navigationGraphs: List<NavigationGraph> = parseNavigationGraphs(json)
        // Must follow parseNavigationGraphs, since placement keys are looked up among the graphs
        // it returned.
        val configurationLayers: ConfigurationLayers = parseNavigationPack(json, navigationGraphs)
        // Reads further files through fileReader, so I/O errors from those files surface from this
        // call.
        val pageContainers: Map<String, PageContainer> = parsePageContainers(json, parentFile)

        return DynamicConfiguration(
            uuid = dynamicConfigurationUuid,
            extraKeys = extraKeys,
            configurationLayers = configurationLayers,
            pageContainers = pageContainers,
        )
    }

    /**
     * The navigation pack has its own uuid, which becomes the uuid of the ConfigurationLayers
     * rather than of the whole configuration.
     */
    private fun parseNavigationPack(
        json: JSONObject,
        navigationGraphs: List<NavigationGraph>,
    ): ConfigurationLayers {
        val navigationPackJson = json.getJSONObject("navigation_pack")
        val navigationPackUuid = navigationPackJson.getString("uuid")
        val placementKeys: Map<String, NavigationGraph> = parsePlacementKeys(navigationPackJson, navigationGraphs)

        return ConfigurationLayers(
            uuid = navigationPackUuid,
            placementKeys = placementKeys,
        )
    }

    /**
     * The extra_keys object is required; every value is read with getString, and an empty object
     * gives an empty map.
     */
    private fun parseExtraKeys(json: JSONObject): Map<String, String> {
        val extraKeysJson = json.getJSONObject("extra_keys")
        val extraKeys = mutableMapOf<String, String>()
        extraKeysJson.keys().forEach { key ->
            val value = extraKeysJson.getString(key)
            extraKeys[key] = value
        }
        return extraKeys
    }

    /**
     * Keeps the graphs in array order; placement lookup later takes the first graph with a
     * matching uuid, so order matters if uuids repeat.
     */
    private fun parseNavigationGraphs(json: JSONObject): List<NavigationGraph> {
        val navigationGraphs = mutableListOf<NavigationGraph>()
        val navigationGraphsJson = json.getJSONArray("navigation_graphs")

        for (idx in 0 until navigationGraphsJson.length()) {
            val navigationGraph = navigationGraphsJson.getJSONObject(idx)
            // The target-to-container map is required, while requirements and capabilities below
            // may be absent and then become empty lists.
            val navigationGraphPageContainerUuids =
                navigationGraph.toStringMap("navigation_target_to_page_container_uuid")
            val navigationGraphUuid = navigationGraph.getString("uuid")
            val navigationGraphRootPageContainerUuid = navigationGraph.getString("root_page_container_uuid")
            val navigationGraphRequirements = navigationGraph.readStringList("requirements")
            val navigationGraphCapabilities = navigationGraph.readStringList("capabilities")

            navigationGraphs += NavigationGraph(
                uuid = navigationGraphUuid,
                rootPageUuid = navigationGraphRootPageContainerUuid,
                navigationTargetToPageContainerUuidPairs = navigationGraphPageContainerUuids,
                requirements = navigationGraphRequirements,
                capabilities = navigationGraphCapabilities
            )
        }
        return navigationGraphs
    }

    /**
     * Each array entry only names a file; the container's type, uuid and pages come from that
     * file's own JSON.
     */
    private fun parsePageContainers(
        json: JSONObject,
        parentFile: File
    ): Map<String, PageContainer> {
        val parsedContainers = mutableMapOf<String, PageContainer>()

        val pageContainersJson = json.getJSONArray("page_containers")

        for (idx in 0 until pageContainersJson.length()) {
            val pageContainerJsonObject = pageContainersJson.getJSONObject(idx)
            val pageContainerFileName = pageContainerJsonObject.getString("filename")
            val pageContainer = fileReader.readFile(parentFile, pageContainerFileName)
            val jsonObject = JSONObject(pageContainer)

            // Only these two type strings are accepted; any other value makes error() throw an
            // IllegalStateException that stops the parse.
            val pageContainerObject = when (val type = jsonObject.getString("type")) {
                "horizontal_multi_page_container" -> parseHorizontalMultiPageContainer(jsonObject, parentFile)
                "single_page_container" -> parseSinglePageContainer(jsonObject, parentFile)
                else -> error("This page container type is not managed: $type")
            }
            // Keyed by the uuid found inside the container file, so two containers with the same
            // uuid leave only the later one in the map.
            parsedContainers[pageContainerObject.uuid] = pageContainerObject

        }

        return parsedContainers
    }

    /**
     * A single-page container points to exactly one page file, whose text becomes the page
     * content.
     */
    private fun parseSinglePageContainer(
        pageContainerJsonObject: JSONObject,
        parentFile: File
    ): SinglePagePageContainer {
        // The platform_dependant_properties object is required, and so is android_editor_version
        // inside it, while android_skus is optional.
        val platformDependentProperties = pageContainerJsonObject.getJSONObject("platform_dependant_properties")

        val androidSkus = mutableSetOf<String>()
        // If android_skus is present but not an array, readStringList yields nothing and the set
        // stays empty; collecting into a set drops repeated SKUs, so ["a","a"] becomes {"a"}.
        if (platformDependentProperties.has("android_skus")) {
            androidSkus += platformDependentProperties.readStringList("android_skus")
        }
        val androidEditorVersion = platformDependentProperties.getString("android_editor_version")
        val uuid = pageContainerJsonObject.getString("uuid")
        val pageUuid = pageContainerJsonObject.getString("page_uuid")
        val pageFileName = pageContainerJsonObject.getString("page_filename")
        // The page file is read as raw text and kept unparsed in PageContent.TextContent.
        val pageContent = fileReader.readFile(parentFile, pageFileName)
        // Absent page_capabilities gives an empty set; a present array is deduplicated by toSet.
        val pageCapabilities = if (pageContainerJsonObject.optJSONArray("page_capabilities") != null) {
            pageContainerJsonObject.readStringList("page_capabilities").toSet()
        } else emptySet()
        val page = Page(uuid = pageUuid, content = PageContent.TextContent(pageContent), capabilities = pageCapabilities)
        val orientationStr = pageContainerJsonObject.getString("orientation")

        return SinglePagePageContainer(
            uuid = uuid,
            page = page,
            orientation = Orientation.fromString(orientationStr),
            supportedSkus = androidSkus,
            editorSoftwareVersion = androidEditorVersion,
        )
    }

    /**
     * Builds one foreground page, one background page and, from step_by_step_pages, two parallel
     * lists of moving and static pages.
     */
    private fun parseHorizontalMultiPageContainer(
        pageContainerJsonObject: JSONObject,
        parentFile: File
    ): MultiPagePageContainer {
        val foregroundPageFileName = pageContainerJsonObject.getString("foreground_page_filename")
        val foregroundPageUuid = pageContainerJsonObject.getString("foreground_page_uuid")
        val foregroundPageContent = fileReader.readFile(parentFile, foregroundPageFileName)
        // Each page gets its uuid and file name from separate keys, and its capabilities come from
        // an optional array that defaults to an empty set.
        val foregroundPage = Page(
            uuid = foregroundPageUuid,
            content = PageContent.TextContent(foregroundPageContent),
            capabilities = if (pageContainerJsonObject.optJSONArray("foreground_page_capabilities") != null) {
                pageContainerJsonObject.readStringList("foreground_page_capabilities").toSet()
            } else emptySet()
        )

        val backgroundPageFileName = pageContainerJsonObject.getString("background_page_filename")
        val backgroundPageUuid = pageContainerJsonObject.getString("background_page_uuid")
        val backgroundPageContent = fileReader.readFile(parentFile, backgroundPageFileName)
        val backgroundPage = Page(
            uuid = backgroundPageUuid,
            content = PageContent.TextContent(backgroundPageContent),
            capabilities = if (pageContainerJsonObject.optJSONArray("background_page_capabilities") != null) {
                pageContainerJsonObject.readStringList("background_page_capabilities").toSet()
            } else emptySet()
        )

        // The step_by_step_pages array is required but may be empty, which leaves both page lists
        // empty.
        val stepPagesJsonArray = pageContainerJsonObject.getJSONArray("step_by_step_pages")
        val movingPages = mutableListOf<Page>()
        val staticPages = mutableListOf<Page>()

        // Each step entry adds exactly one moving page and one static page, so both lists have the
        // same length and index i in each belongs to step i.
        for (idx in 0 until stepPagesJsonArray.length()) {
            val stepPageJsonObject = stepPagesJsonArray.getJSONObject(idx)
            val movingPageUuid = stepPageJsonObject.getString("moving_page_uuid")
            val movingPageFileName = stepPageJsonObject.getString("moving_page_filename")
            val movingPageContent = fileReader.readFile(parentFile, movingPageFileName)
            // Moving pages are the ones passed on as overlappingPages in the container.
            movingPages += Page(
                uuid = movingPageUuid,
                content = PageContent.TextContent(movingPageContent),
                capabilities = if (stepPageJsonObject.optJSONArray("moving_page_capabilities") != null) {
                    stepPageJsonObject.readStringList("moving_page_capabilities").toSet()
                } else emptySet()
            )

            val staticPageUuid = stepPageJsonObject.getString("static_page_uuid")
            val staticPageFileName = stepPageJsonObject.getString("static_page_filename")
            val staticPageContent = fileReader.readFile(parentFile, staticPageFileName)
            staticPages += Page(
                uuid = staticPageUuid,
                content = PageContent.TextContent(staticPageContent),
                capabilities = if (stepPageJsonObject.optJSONArray("static_page_capabilities") != null) {
                    stepPageJsonObject.readStringList("static_page_capabilities").toSet()
                } else emptySet()
            )
        }

        // Uses the same SKU and editor-version rules as the single-page container.
        val platformDependentProperties = pageContainerJsonObject.getJSONObject("platform_dependant_properties")

        val androidSkus = mutableSetOf<String>()
        if (platformDependentProperties.has("android_skus")) {
            androidSkus += platformDependentProperties.readStringList("android_skus")
        }
        val androidEditorVersion = platformDependentProperties.getString("android_editor_version")

        val uuid = pageContainerJsonObject.getString("uuid")
        // The swipeable key is required and read with getBoolean.
        val isSwipeable = pageContainerJsonObject.getBoolean("swipeable")
        val orientation = pageContainerJsonObject.getString("orientation")

        return MultiPagePageContainer(
            uuid = uuid,
            foregroundPage = foregroundPage,
            backgroundPage = backgroundPage,
            staticPages = staticPages,
            overlappingPages = movingPages,
            isSwipeable = isSwipeable,
            orientation = Orientation.fromString(orientation),
            supportedSkus = androidSkus,
            editorSoftwareVersion = androidEditorVersion,
        )
    }

    /**
     * Maps each placement key to the NavigationGraph whose uuid the JSON names. For example,
     * {"home":"g1"} with graphs [g1, g2] gives home -> g1.
     */
    private fun parsePlacementKeys(
        navPackJson: JSONObject,
        navigationGraphs: List<NavigationGraph>
    ): Map<String, NavigationGraph> {
        val placementKeysJson = navPackJson.getJSONObject("placement_key_to_navigation_graph_uuid")
        val placementKeys = mutableMapOf<String, NavigationGraph>()
        placementKeysJson.keys().forEach { placementKey ->
            val navGraphUuid = placementKeysJson.getString(placementKey)
            // first throws NoSuchElementException if no graph has that uuid; if several graphs
            // share it, the earliest one in the graphs list wins.
            placementKeys[placementKey] = navigationGraphs.first { it.uuid == navGraphUuid }
        }
        return placementKeys
    }

    /**
     * Every container and page file is loaded through this, given the configuration file's folder
     * and the file name taken from the JSON.
     */
    interface PageFileReader {
        fun readFile(folder: File, fileName: String): String
    }

}
