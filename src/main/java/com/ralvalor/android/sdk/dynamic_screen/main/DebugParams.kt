package com.ralvalor.android.sdk.dynamic_screen.main

import kotlin.jvm.JvmStatic

/**
 * Parameters used during debug sessions. Most of them are forced values instead of real values.
 */
class DebugParams private constructor(
    val isForceServerSynchronization: Boolean, // Force Dynamic Screen next start synchronization
    val isForceServerSynchronizationToFail: Boolean, // Force Dynamic Screen next start synchronization to fail
    val isDoNotMarkOnBoardingWhenCompleted: Boolean, // If true, Dynamic Screen will never mark the On Boarding as complete internally.
    val assetsDynamicConfigurationFolderName: String?, // Asset directory (relative to main assets directory) to retrieve the Dynamic Screen configuration files.
    val forcedApplicationId: String?, // Value used by Dynamic Screen instead of the real application id
    val forcedApplicationToken: String?, // Value used by Dynamic Screen instead of the real application token
    val forcedApplicationVersionName: String?, // Value used by Dynamic Screen instead of the real application version name
    val delayMsBetweenTwoSynchronizationTrigger: Long?, // Value used by Dynamic Screen instead of the real time difference between current time and the last synchronization date
    val debugScreen: DebugScreen?, // What should be shown on the Debug screen
    val templateMode: TemplateMode
) {
    /**
     * The constructor is private, so these two factories are the only way to build a DebugParams.
     */
    companion object {
        /**
         * Defaults with no forced values: no forced sync or failure, no forced ids, no debug
         * screen, and template mode off.
         */
        @JvmStatic
        fun create(): DebugParams {
            // templateMode is passed by position after named arguments. This only compiles because
            // every earlier argument stays in declaration order.
            return DebugParams(
                isForceServerSynchronization = false,
                isForceServerSynchronizationToFail = false,
                isDoNotMarkOnBoardingWhenCompleted = false,
                assetsDynamicConfigurationFolderName = null,
                forcedApplicationId = null,
                forcedApplicationToken = null,
                forcedApplicationVersionName = null,
                delayMsBetweenTwoSynchronizationTrigger = null,
                debugScreen = null,
                TemplateMode.DISABLED
            )
        }

        @JvmStatic
        fun create(
            forceServerSynchronization: Boolean,
            forceServerSynchronizationToFail: Boolean,
            doNotMarkOnBoardingAsCompleteInternally: Boolean,
            assetsDynamicConfigurationFolderName: String?,
            forceApplicationId: String?,
            forceApplicationToken: String?,
            forceApplicationVersionName: String?,
            delayBetweenTwoSynchronizationTrigger: Long?,
            debugScreen: DebugScreen? = null,
            templateMode: TemplateMode
        ): DebugParams {
            // Arguments are passed by position, so their order must match the constructor exactly.
            // Swapping two Booleans or two nullable Strings would still compile but set the wrong
            // field.
            return DebugParams(
                forceServerSynchronization,
                forceServerSynchronizationToFail,
                doNotMarkOnBoardingAsCompleteInternally,
                assetsDynamicConfigurationFolderName,
                forceApplicationId,
                forceApplicationToken,
                forceApplicationVersionName,
                delayBetweenTwoSynchronizationTrigger,
                debugScreen,
                templateMode
            )
        }
    }

    /**
     * @param placementKeyToDebugNavigationGraph        [Map] linking a page container placement key to a [DebugNavigationGraph]
     * @param debugPageContainers                       [List] of [DebugPageContainer]
     */
    data class DebugScreen(
        val placementKeyToDebugNavigationGraph: Map<String, DebugNavigationGraph>,
        val debugPageContainers: List<DebugPageContainer>
    )

    /**
     * @param uuid                                          unique uuid of the navigation graph
     * @param rootPageContainerUuid                         uuid of the root page container (start page container of the navigation graph)
     * @param navigationTargetToPageContainerUuid           [Map] linking any navigation target value (string) to a page container uuid
     */
    data class DebugNavigationGraph(
        val uuid: String,
        val rootPageContainerUuid: String,
        val navigationTargetToPageContainerUuid: Map<String, String>
    )

    /**
     *@property pageContainerUuid                           unique uuid of this page container
     *@property orientation                                 orientation used to display the page container
     *@property availableSkus                               any available SKU of this page container
     */
    sealed class DebugPageContainer(
        val pageContainerUuid: String,
        val orientation: Orientation,
        val availableSkus: Set<String>
    ) {

        /**
         * @property foregroundPage                             page used to display in foreground
         * @property backgroundPage                             page used to display in background
         * @property staticPages                                pages displayed during every page transition
         * @property movingPages                                pages displayed on the side during page transition
         * @property swipeable                                  indicate if the HorizontalMultiPagePageContainer is swipeable
         * @property capabilities                               current page container capabilities
         */
        class HorizontalMultiPagePageContainer(
            pageContainerUuid: String,
            val foregroundPage: Page,
            val backgroundPage: Page,
            val staticPages: List<Page>,
            val movingPages: List<Page>,
            val swipeable: Boolean,
            orientation: Orientation,
            availableSkus: Set<String>,
            val capabilities: Set<String>
        ) : DebugPageContainer(pageContainerUuid, orientation, availableSkus)

        /**
         * Orientation used to display the page container.
         */
        enum class Orientation {
            /**
             * Each container declares one of these values; BOTH is a value in its own right
             * alongside the two fixed orientations.
             */
            LANDSCAPE,
            PORTRAIT,
            BOTH
        }

        /**
         * @param layoutResPage             The layout res page to display as page container
         * @param capabilities              current page capabilities
         */
        data class Page(val layoutResPage: Int, val capabilities: Set<String> = emptySet())

        /**
         * @property page The page to display as page container
         */
        class SinglePageContainer(
            pageContainerUuid: String,
            orientation: Orientation,
            availableSkus: Set<String>,
            val page: Page
        ) : DebugPageContainer(pageContainerUuid, orientation, availableSkus)
    }

    /**
     * Template mode, e.g. to highlight UI Views.
     */
    enum class TemplateMode {
        HIGHLIGHT_VIEWS,
        /**
         * Value used by the no-argument create().
         */
        DISABLED
    }
}
