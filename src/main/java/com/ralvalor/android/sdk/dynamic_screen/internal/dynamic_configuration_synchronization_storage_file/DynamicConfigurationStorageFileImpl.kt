/*
 * Stores and loads the dynamic configuration. An archive under the app files directory is
 * extracted into a configuration folder, and the JSON file in that folder is parsed and kept in
 * memory. A debug screen set in the debug parameters takes priority: loadConfiguration then builds
 * the configuration from it and reads no files. Because extractZip reads the archive at
 * getZipFile's path and loadConfiguration reads the extracted folder, extraction has to come
 * before loading. getDynamicConfiguration only returns what the last successful load cached, and
 * clear removes both the folder tree and that cache.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationFolderDoesNotExistException
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile.SyncResult
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams.DebugPageContainer
import rendaria.ConfigurationParser
import rendaria.DebugParamsHolder
import rendaria.DynamicConfiguration
import rendaria.PageContent
import rendaria.SdkVersionManager
import rendaria.ZipManager
import java.io.File
import java.io.IOException

internal class DynamicConfigurationStorageFileImpl(
    private val debugManager: DebugParamsHolder,
    private val internalStorageApplicationFilesDir: File,
    private val dynamicConfigurationParserManager: ConfigurationParser,
    private val sdkVersionManager: SdkVersionManager,
    private val zipManager: ZipManager,
) : DynamicConfigurationSynchronizationStorageFile {

    /**
     * Set only by a successful loadConfiguration and reset by clear; null before the first
     * successful load.
     */
    private var cachedConfiguration: DynamicConfiguration? = null

    /**
     * Returns null when no debug screen is set, and loadConfiguration then falls back to the
     * files. Otherwise each debug page container is mapped to a configuration page container keyed
     * by its uuid, and each debug navigation graph is mapped to a NavigationGraph keyed by its
     * placement key.
     */
    private fun buildConfigurationFromDebug(): DynamicConfiguration? {
        val debugScreen = debugManager.debugParams.debugScreen ?: return null

        val uuidToPageContainer: MutableMap<String, DynamicConfiguration.PageContainer> =
            HashMap()
        // Containers that share a uuid overwrite one another in the map, so the last one wins.
        debugScreen.debugPageContainers.forEach { debugPageContainer ->
            val uuid: String = debugPageContainer.pageContainerUuid

            val debugPageContainerMapped: DynamicConfiguration.PageContainer =
                when (debugPageContainer) {
                    is DebugPageContainer.HorizontalMultiPagePageContainer -> {
                        // Page uuids are a role prefix plus the layout resource id. For example, a
                        // foreground layout id 42 gives "foreground_page_42", and two static pages
                        // with the same layout get the same uuid.
                        DynamicConfiguration.MultiPagePageContainer(
                            uuid = uuid,
                            foregroundPage = DynamicConfiguration.Page(
                                uuid = "foreground_page_" + debugPageContainer.foregroundPage.layoutResPage,
                                content = PageContent.LayoutResContent(
                                    layoutRes = debugPageContainer.foregroundPage.layoutResPage
                                ),
                                capabilities = debugPageContainer.foregroundPage.capabilities,
                            ),
                            backgroundPage = DynamicConfiguration.Page(
                                uuid = "background_page_" + debugPageContainer.backgroundPage.layoutResPage,
                                content = PageContent.LayoutResContent(
                                    layoutRes = debugPageContainer.backgroundPage.layoutResPage
                                ),
                                capabilities = debugPageContainer.backgroundPage.capabilities,
                            ),
                            staticPages = debugPageContainer.staticPages.map {
                                DynamicConfiguration.Page(
                                    uuid = "static_page_" + it.layoutResPage,
                                    content = PageContent.LayoutResContent(
                                        layoutRes = it.layoutResPage
                                    ),
                                    capabilities = it.capabilities,
                                )
                            },
                            overlappingPages = debugPageContainer.movingPages.map {
                                DynamicConfiguration.Page(
                                    uuid = "moving_page_" + it.layoutResPage,
                                    content = PageContent.LayoutResContent(
                                        layoutRes = it.layoutResPage
                                    ),
                                    capabilities = it.capabilities,
                                )
                            },
                            isSwipeable = debugPageContainer.swipeable,
                            orientation = when (debugPageContainer.orientation) {
                                DebugPageContainer.Orientation.LANDSCAPE ->
                                    DynamicConfiguration.Orientation.LANDSCAPE

                                DebugPageContainer.Orientation.PORTRAIT ->
                                    DynamicConfiguration.Orientation.PORTRAIT

                                DebugPageContainer.Orientation.BOTH ->
                                    DynamicConfiguration.Orientation.BOTH
                            },
                            supportedSkus = debugPageContainer.availableSkus,
                            editorSoftwareVersion = sdkVersionManager.sdkVersionName,
                        )

                    }

                    is DebugPageContainer.SinglePageContainer -> {
                        DynamicConfiguration.SinglePagePageContainer(
                            uuid = uuid,
                            page = DynamicConfiguration.Page(
                                uuid = "single_page_" + debugPageContainer.page.layoutResPage,
                                content = PageContent.LayoutResContent(
                                    layoutRes = debugPageContainer.page.layoutResPage,
                                ),
                                capabilities = debugPageContainer.page.capabilities,
                            ),
                            orientation = when (debugPageContainer.orientation) {
                                DebugPageContainer.Orientation.LANDSCAPE ->
                                    DynamicConfiguration.Orientation.LANDSCAPE

                                DebugPageContainer.Orientation.PORTRAIT ->
                                    DynamicConfiguration.Orientation.PORTRAIT

                                DebugPageContainer.Orientation.BOTH ->
                                    DynamicConfiguration.Orientation.BOTH
                            },
                            supportedSkus = debugPageContainer.availableSkus,
                            editorSoftwareVersion = sdkVersionManager.sdkVersionName,
                        )
                    }
                }

            uuidToPageContainer[uuid] = debugPageContainerMapped
        }

        val uuidToNavigationGraph: MutableMap<String, DynamicConfiguration.NavigationGraph> =
            HashMap()
        // The graph uuid is derived from the placement key; for example, key "home" gives
        // "debug_android_navigation_graph_home". Requirements and capabilities are left empty.
        debugScreen.placementKeyToDebugNavigationGraph.forEach { (uuid, debugGraph) ->
            uuidToNavigationGraph[uuid] = DynamicConfiguration.NavigationGraph(
                uuid = "debug_android_navigation_graph_$uuid",
                rootPageUuid = debugGraph.rootPageContainerUuid,
                requirements = listOf(),
                capabilities = listOf(),
                navigationTargetToPageContainerUuidPairs = debugGraph.navigationTargetToPageContainerUuid,
            )
        }

        // Fixed debug ids and no extra keys, so every debug build of the configuration has the
        // same uuid.
        return DynamicConfiguration(
            uuid = "debug_android_dynamic_configuration_id",
            extraKeys = mapOf(),
            configurationLayers = DynamicConfiguration.ConfigurationLayers(
                uuid = "debug_android_navigation_pack_id",
                placementKeys = uuidToNavigationGraph,
            ),
            pageContainers = uuidToPageContainer,
        )
    }

    /**
     * Resolving through getRootFolder creates the root folder if needed, but this subfolder is not
     * created here. Its absence is what loadConfiguration reports as
     * DynamicConfigurationFolderDoesNotExistException.
     */
    private fun getConfigurationFolder(): File {
        return File(getRootFolder(), CONFIGURATION_FOLDER_NAME)
    }

    /**
     * Creates the root folder on each call when it is missing, ignoring the mkdirs result. Because
     * clear calls this first, clear finds the folder present and deletes it.
     */
    private fun getRootFolder(): File {
        val rootFolder = File(internalStorageApplicationFilesDir, ROOT_FOLDER_NAME)
        if (!rootFolder.exists()) {
            rootFolder.mkdirs()
        }
        return rootFolder
    }

    override fun getDynamicConfiguration(): DynamicConfiguration? {
        return cachedConfiguration
    }

    /**
     * The archive sits in the root folder next to the configuration folder, so clear deletes it
     * along with the extracted files.
     */
    override fun getZipFile(): File {
        return File(getRootFolder(), ZIP_FILE_NAME)
    }

    /**
     * Returns the zip manager's own result, or false on IOException; any other exception
     * propagates to the caller.
     */
    override fun extractZip(): Boolean {
        val zipFile = getZipFile()
        val destFolder = getConfigurationFolder()
        return try {
            zipManager.unzip(
                zipFile = zipFile,
                targetDirectory = destFolder,
            )
        } catch (e: IOException) {
            false
        }
    }

    override fun loadConfiguration(): SyncResult {
        val debugConfiguration = buildConfigurationFromDebug()

        // A debug configuration wins even when extracted files exist, and it replaces the cache
        // without touching the disk.
        if (null != debugConfiguration) {
            cachedConfiguration = debugConfiguration
            return SyncResult.Success(debugConfiguration)
        }

        val configurationFolder = getConfigurationFolder()
        // A missing folder fails without touching the cache, so an earlier cached configuration
        // stays available through getDynamicConfiguration.
        if (!configurationFolder.exists()) {
            return SyncResult.Failure(DynamicConfigurationFolderDoesNotExistException())
        }

        val configurationJsonFile = File(configurationFolder, JSON_FILE_NAME)

        // Any Exception from the parser is caught here, not only IOException, and is wrapped as a
        // parsing failure with the original as its cause.
        return try {
            val parsedConfiguration = dynamicConfigurationParserManager.parse(configurationJsonFile)
            cachedConfiguration = parsedConfiguration
            SyncResult.Success(
                dynamicConfiguration = parsedConfiguration,
            )
        } catch (e: Exception) {
            // A failed parse deletes the whole root folder, archive included, and empties the
            // cache. The next load therefore reports a missing folder until a new archive is
            // extracted. If that deletion fails, clear's IllegalStateException leaves this method
            // instead of a Failure being returned.
            clear()
            SyncResult.Failure(
                DynamicConfigurationParsingException(
                    message = e.message,
                    cause = e,
                )
            )
        }
    }

    /**
     * check throws IllegalStateException, naming the folder's canonical path, when
     * deleteRecursively returns false. In that case the cache is not reset.
     */
    override fun clear() {
        val rootFolder = getRootFolder()
        if (rootFolder.exists()) {
            val isDeleted = rootFolder.deleteRecursively()
            val isConditionSafeToCheck = isDeleted
            check(isConditionSafeToCheck) {
                "Delete rootFolder failed. ${rootFolder.canonicalPath}"
            }
        }
        // Reached only when the deletion succeeded or the root folder was absent.
        cachedConfiguration = null
    }

    companion object {
        /**
         * All four names resolve inside internalStorageApplicationFilesDir: the root folder holds
         * the archive and the configuration folder, and the configuration folder holds the JSON
         * file.
         */
        private const val ROOT_FOLDER_NAME = "dynamic_screen_configuration"
        private const val ZIP_FILE_NAME = "ds3_dynamic_configuration.zip"
        private const val CONFIGURATION_FOLDER_NAME = "ds3_dynamic_configuration"
        private const val JSON_FILE_NAME = "ds3_dynamic_configuration.json"
    }

}
