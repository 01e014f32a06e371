/*
 * Builds, in its init block, the action executor, action binder and page inflater for one
 * single-page container, taking most collaborators from DynamicScreenGraph. The caller's
 * SinglePageAddOn is wrapped twice: SinglePageAddOnAdapter serves as the executor's ActionHost and
 * SinglePageActionAdapter as the binder's AddOn, so callbacks from both objects reach the same
 * add-on. Construction follows a fixed chain: the binder is given the executor, and the inflater
 * is given the binder. Both in-app providers resolve a SKU through the graph's in-app provider at
 * the moment of the call.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionBinder
import rendaria.ActionExecutor
import rendaria.DynamicConfiguration
import rendaria.DynamicScreenGraph
import rendaria.LayerNavigationFlow
import rendaria.LayerNavigatorFactory
import rendaria.LayoutInflater2
import rendaria.PageActionExecutor
import rendaria.PageInflater
import rendaria.PlacementRequest

/**
 * Wires the action executor, the action binder and the page inflater of a page container
 * that holds a single page.
 */
internal class SinglePageComponent(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: SinglePageAddOn,
    container: ViewGroup,
    screenInflater: LayoutInflater2,
    pageContainer: DynamicConfiguration.SinglePagePageContainer
) {
    /**
     * Assigned once in init. The same instance is handed to the ActionBinder, so actions bound to
     * inflated views run through this executor.
     */
    val actionExecutor: ActionExecutor
    /**
     * Built last in init from the binder, the container and the page's content. Inflating the page
     * is left to whoever holds this component.
     */
    val pageInflater: PageInflater

    /**
     * Gives the executor its host callbacks (close, open URL, overlay visibility, view text) by
     * wrapping the add-on in SinglePageAddOnAdapter.
     */
    private fun createFlowAddOn(addOn: SinglePageAddOn): PageActionExecutor.ActionHost {
        return SinglePageAddOnAdapter(addOn)
    }

    /**
     * Gives the binder its callbacks (actions, video readers, delayed actions) by wrapping the
     * same add-on in SinglePageActionAdapter.
     */
    private fun createLayerAddOn(addOn: SinglePageAddOn): ActionBinder.AddOn {
        return SinglePageActionAdapter(addOn)
    }

    /**
     * Does not cache anything: each call asks DynamicScreenGraph's in-app provider for the SKU.
     */
    class InAppSkuProvider : PageActionExecutor.InAppProvider2 {
        override fun getInApp2(sku: String): InApp = DynamicScreenGraph.getInAppProvider().getInApp(sku)
    }

    /**
     * Performs the same lookup as InAppSkuProvider but matches the binder's interface. It is
     * passed as the binder's placementLockDelegate argument.
     */
    class PlacementInAppSkuProvider : ActionBinder.InAppProvider2 {
        override fun findInApp(sku: String): InApp = DynamicScreenGraph.getInAppProvider().getInApp(sku)
    }

    /**
     * Implemented by the hosting screen. Inside this class its methods are reached only through
     * the two adapters below.
     */
    internal interface SinglePageAddOn {
        fun handleAction(action: Action)
        fun openUrl(url: String)
        fun finishScreen(finishAffinity: Boolean)
        fun setVisible(visible: Boolean)
        fun playVideo(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView)
        fun getTextOfView(textViewId: Int): String
        fun handleDelayedAction(delayedAction: DelayedAction, executionContext: ActionExecutor.ActionExecutionContext)
    }

    /**
     * Forwards each binder callback one-to-one: executeAction goes to handleAction,
     * registerVideoReader to playVideo and executeDelayedAction to handleDelayedAction.
     */
    internal class SinglePageActionAdapter constructor(private val addOn: SinglePageAddOn) : ActionBinder.AddOn {

        override fun executeAction(action: Action) {
            addOn.handleAction(action)
        }

        override fun registerVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
            addOn.playVideo(dynamicScreenVideoReaderView)
        }

        override fun executeDelayedAction(delayedAction: DelayedAction, executionContext: ActionExecutor.ActionExecutionContext) {
            addOn.handleDelayedAction(delayedAction, executionContext)
        }
    }

    internal class SinglePageAddOnAdapter constructor(private val addOn: SinglePageAddOn) : PageActionExecutor.ActionHost {
        /**
         * Only finishAffinity reaches the add-on; closeReason and sku are not passed on.
         */
        override fun closeWithReason(closeReason: Listener.CloseReason, sku: String?, finishAffinity: Boolean) {
            addOn.finishScreen(finishAffinity)
        }

        override fun openUrl(url: String) {
            addOn.openUrl(url)
        }

        override fun setOverlayVisible(visible: Boolean) {
            addOn.setVisible(visible)
        }

        override fun getTextOfView(textViewId: Int): String {
            return addOn.getTextOfView(textViewId)
        }
    }

    /**
     * The order is required. PageActionExecutor must exist before ActionBinder, which takes it as
     * an argument, and the binder must exist before PageInflater, which takes the binder.
     */
    init {
        // This one navigator is passed to both the executor and the binder, so both operate on the
        // same layerNavigationFlow.
        val operationListener = LayerNavigatorFactory.createLayerNavigator(layerNavigationFlow)
        val graph = DynamicScreenGraph
        val accountDelegate = graph.getAccountDelegate()
        val actionSelector = graph.getActionSelector()
        val flowAddOn = createFlowAddOn(addOn)
        val adsRewardDelegate = graph.getAdsRewardDelegate()
        val config = graph.getBaseConfig()
        val billingDelegate = graph.getBillingDelegate()
        val imageLoadingCallback = graph.getImageLoadingCallback()
        val loader = graph.getImageLoader()
        val importActivityManager = graph.getInputImageImportActivityManager()
        val inputInternalHandler = graph.getInputInternalManager()
        val inAppSkuProvider = InAppSkuProvider()
        val onBoardingManager = graph.getOnBoardingManager()
        val navigationFlowManager = graph.getNavigationFlowManager()
        val mainThreadPost = graph.getMainThreadPost()
        val httpClient = graph.getHttpClient()
        val namedTrackerFactory = graph.getWorkerThreadManager()
        val listener = graph.getListener()
        val permissionManager = graph.getPermissionManager()
        val timeManager = graph.getTimeManager()
        val uuidManager = graph.getUuidManager()
        val surveyInternalManager = graph.getQuestionAnswerStore()
        val conditions = graph.getDynamicConfigurationSynchronizationManager()
        // The container uuid is given to both the executor and the binder, together with the same
        // placementRequest.
        val pageUuid = pageContainer.uuid
        actionExecutor = PageActionExecutor(activity, accountDelegate, actionSelector, flowAddOn,
            adsRewardDelegate, config, billingDelegate, container, imageLoadingCallback,
            loader, importActivityManager, inputInternalHandler, inAppSkuProvider,
            onBoardingManager, navigationFlowManager, operationListener, mainThreadPost,
            httpClient, namedTrackerFactory, listener, permissionManager,
            timeManager, uuidManager, surveyInternalManager, conditions, placementRequest,
            pageUuid)

        val layerAddOn = createLayerAddOn(addOn)
        val placementLockDelegate = PlacementInAppSkuProvider()
        // The binder repeats several graph lookups instead of reusing the locals above; both sets
        // come from DynamicScreenGraph.
        val actionBinder = ActionBinder(activity, actionExecutor, layerAddOn, graph.getListener(), container,
            placementLockDelegate, graph.getInputInternalManager(),
            operationListener, graph.getQuestionAnswerStore(), graph.getDynamicConfigurationSynchronizationManager(),
            graph.getUuidManager(), placementRequest, pageContainer.uuid)

        // Create page inflater
        val parentPage = pageContainer.page
        // parentPage and pageContainer.page.content come from the same page object. The inflater
        // also receives the whole container.
        pageInflater = PageInflater(actionBinder, container, graph.getDynamicConfigurationSynchronizationManager(),
            screenInflater, pageContainer, parentPage, pageContainer.page.content)
    }
}
