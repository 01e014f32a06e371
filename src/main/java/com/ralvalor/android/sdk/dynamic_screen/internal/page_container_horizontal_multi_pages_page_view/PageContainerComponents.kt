/*
 * Builds and wires the two objects behind a horizontal multi-page container: an action page view
 * that runs actions, and a step page view that shows the steps. Both take their services from
 * DynamicScreenGraph and share one layer navigator, container, placement request and page
 * container uuid. Four private adapters turn the callbacks of both objects into calls on one
 * PageContainerCallbacks from the caller. The action page view is built first because the step
 * page view takes it as its actionExecutor. Two small providers look up in-app products by SKU
 * through the graph's in-app provider.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.CloseReason
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionBinder
import rendaria.ActionExecutor
import rendaria.DynamicScreenGraph
import rendaria.LayerNavigationFlow
import rendaria.KeyboardManager
import rendaria.LayerNavigatorFactory
import rendaria.PageActionExecutor
import rendaria.ActionHandler
import rendaria.PlacementRequest

/**
 * All wiring happens once in init, so the constructor arguments are used only there; stepIndex may
 * be null and is passed to the step view unchanged.
 */
internal class PageContainerComponents(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: PageContainerCallbacks,
    container: ViewGroup,
    pageContainerUuid: String,
    private val stepIndex: Int?
) {
    /**
     * The HorizontalMultiPagesActionPageView, exposed only through its ActionExecutor type.
     */
    val pageContainer: ActionExecutor
    /**
     * The HorizontalMultiPagesStepPageView, exposed as an ActionHandler; it holds a reference to
     * pageContainer and hands actions to it.
     */
    val pageContainerView: ActionHandler

    /**
     * Adapters are created before either view, since both constructors need them; pageContainer
     * must be assigned before pageContainerView reads it.
     */
    init {
        // A single navigator instance goes to both views as layerOperationManager, so layer
        // operations from either side act on the same navigation state.
        val layerNavigator = LayerNavigatorFactory.createLayerNavigator(layerNavigationFlow)
        // Each adapter wraps the same addOn, so every callback from either view ends up on one
        // caller-supplied object.
        val layerListener = createLayerListener(addOn)
        val viewListener = createViewListener(addOn)
        val actionListener = createActionListener(addOn)
        val surveyListener = createSurveyListener(addOn)

        // A new KeyboardManager is made for each instance, while most other services come from the
        // graph; survey progress goes out through surveyListener as nextActionExecutor.
        pageContainer = HorizontalMultiPagesActionPageView(
            activity = activity,
            accountDelegate = DynamicScreenGraph.getAccountDelegate(),
            actionPrioritizer = DynamicScreenGraph.getActionSelector(),
            addOn = layerListener,
            adsRewardDelegate = DynamicScreenGraph.getAdsRewardDelegate(),
            baseConfig = DynamicScreenGraph.getBaseConfig(),
            billingDelegate = DynamicScreenGraph.getBillingDelegate(),
            container = container,
            distantAssetPerformanceTrackingManager = DynamicScreenGraph.getImageLoadingCallback(),
            keyboardManager = KeyboardManager(),
            imageLoader = DynamicScreenGraph.getImageLoader(),
            inputInternalManager = DynamicScreenGraph.getInputInternalManager(),
            inAppProvider = PageInAppProvider(),
            onBoardingManager = DynamicScreenGraph.getOnBoardingManager(),
            layerNavigationFlowManager = DynamicScreenGraph.getNavigationFlowManager(),
            layerOperationManager = layerNavigator,
            mainThreadPost = DynamicScreenGraph.getMainThreadPost(),
            networkManager = DynamicScreenGraph.getHttpClient(),
            workerThreadManager = DynamicScreenGraph.getWorkerThreadManager(),
            listener = DynamicScreenGraph.getListener(),
            permissionManager = DynamicScreenGraph.getPermissionManager(),
            timeManager = DynamicScreenGraph.getTimeManager(),
            uuidManager = DynamicScreenGraph.getUuidManager(),
            surveyInternalManager = DynamicScreenGraph.getQuestionAnswerStore(),
            nextActionExecutor = surveyListener,
            dynamicConfigurationSynchronizationManager = DynamicScreenGraph.getDynamicConfigurationSynchronizationManager(),
            placementRequest = placementRequest,
            pageContainerUuid = pageContainerUuid
        )

        // Built after pageContainer because it is passed in as actionExecutor; inputManager gets
        // the same input manager the action view receives as inputInternalManager.
        pageContainerView = HorizontalMultiPagesStepPageView(
            activity = activity,
            actionExecutor = pageContainer,
            addOn = actionListener,
            errorManager = DynamicScreenGraph.getErrorManager(),
            listener = DynamicScreenGraph.getListener(),
            container = container,
            layerOperationManager = layerNavigator,
            placementRequest = placementRequest,
            pageContainerUuid = pageContainerUuid,
            inAppProvider = ViewInAppProvider(),
            inputManager = DynamicScreenGraph.getInputInternalManager(),
            surveyInternalManager = DynamicScreenGraph.getQuestionAnswerStore(),
            dynamicConfigurationSynchronizationManager = DynamicScreenGraph.getDynamicConfigurationSynchronizationManager(),
            uuidManager = DynamicScreenGraph.getUuidManager(),
            horizontalMultiPageContainerAddOn = viewListener,
            stepIndex = stepIndex
        )
    }

    /**
     * Each factory returns its adapter typed as the interface the receiving view expects.
     */
    private fun createLayerListener(addOn: PageContainerCallbacks): PageActionExecutor.ActionHost =
        LayerListenerAdapter(callbacks = addOn)

    private fun createViewListener(addOn: PageContainerCallbacks): HorizontalMultiPagesStepPageView.FadeOnScrollCallback =
        ViewListenerAdapter(callbacks = addOn)

    private fun createActionListener(addOn: PageContainerCallbacks): ActionBinder.AddOn =
        ActionListenerAdapter(callbacks = addOn)

    private fun createSurveyListener(addOn: PageContainerCallbacks): HorizontalMultiPagesActionPageView.NextActionExecutor =
        SurveyListenerAdapter(callbacks = addOn)

    /**
     * One callback surface for the caller; the adapters below map the names used by the views onto
     * these methods.
     */
    interface PageContainerCallbacks {
        fun onEventTracked(eventPayload: String)
        // Every argument is nullable and is forwarded unchanged from executeNextStep, including
        // the animation duration in milliseconds.
        fun onSurveyAnswered(
            surveyQuestionId: String?,
            surveyAnswerIds: List<String>?,
            eventPayload: String?,
            nextPageAnimationDurationMs: Int?
        )

        fun onUrlOpened(url: String)
        fun onVideoReaderAttached(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView)
        fun onAction(action: Action)
        fun onDelayedAction(
            delayedAction: DelayedAction,
            executionContext: ActionExecutor.ActionExecutionContext
        )

        // Receives the skip reason already mapped from a CloseReason by LayerListenerAdapter.
        fun onOnBoardingSkipped(onBoardingSkipReason: Listener.OnBoardingSkipReason, sku: String?, finishAffinity: Boolean)
        fun onVisibilityChanged(visible: Boolean)
        fun onViewAdded(view: View)
        // Called from getTextOfView; it must return a non-null String for any id asked for.
        fun getTextViewText(textViewId: Int): String
        fun onClose()
    }

    /**
     * Turns step navigation into caller events: a previous step becomes a close, a next step
     * becomes a survey answer, and going to the last step becomes a tracked event.
     */
    private class SurveyListenerAdapter(private val callbacks: PageContainerCallbacks) :
        HorizontalMultiPagesActionPageView.NextActionExecutor {
        /**
         * Going back is not handled as navigation here; it is reported as onClose.
         */
        override fun executePreviousStep() = callbacks.onClose()

        override fun executeNextStep(
            surveyQuestionId: String?,
            surveyAnswerIds: List<String>?,
            eventPayload: String?,
            animationDurationMs: Int?
        ) {
            callbacks.onSurveyAnswered(
                surveyQuestionId,
                surveyAnswerIds,
                eventPayload,
                animationDurationMs
            )
        }

        /**
         * Only the payload is forwarded; nothing about which step is last is passed on.
         */
        override fun executeGoToLastStep(eventPayload: String) =
            callbacks.onEventTracked(eventPayload)
    }

    /**
     * Forwards immediate actions, delayed actions with their execution context, and video reader
     * registration from the step view.
     */
    private class ActionListenerAdapter(private val callbacks: PageContainerCallbacks) :
        ActionBinder.AddOn {
        override fun executeAction(action: Action) {
            callbacks.onAction(action)
        }

        override fun executeDelayedAction(
            delayedAction: DelayedAction,
            executionContext: ActionExecutor.ActionExecutionContext
        ) {
            callbacks.onDelayedAction(delayedAction, executionContext)
        }

        override fun registerVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
            callbacks.onVideoReaderAttached(dynamicScreenVideoReaderView)
        }
    }

    /**
     * The view the step page view asks to fade is handed to the caller through onViewAdded.
     */
    private class ViewListenerAdapter(private val callbacks: PageContainerCallbacks) :
        HorizontalMultiPagesStepPageView.FadeOnScrollCallback {
        override fun fadeView(view: View) = callbacks.onViewAdded(view)
    }

    /**
     * Carries URL opening, close requests, overlay visibility and text lookups from the action
     * page view to the caller.
     */
    private class LayerListenerAdapter(private val callbacks: PageContainerCallbacks) :
        PageActionExecutor.ActionHost {
        override fun openUrl(url: String) = callbacks.onUrlOpened(url)

        override fun closeWithReason(
            closeReason: CloseReason,
            sku: String?,
            finishAffinity: Boolean
        ) {
            // Close reasons become onboarding skip reasons; sku and finishAffinity pass through
            // unchanged.
            callbacks.onOnBoardingSkipped(
                when (closeReason) {
                    // Both button clicks collapse into one value; for example
                    // RETURN_TO_APP_BUTTON_CLICKED is reported as ON_BOARDING_SKIP_CLICKED.
                    CloseReason.CLOSE_BUTTON_CLICKED,
                    CloseReason.RETURN_TO_APP_BUTTON_CLICKED -> Listener.OnBoardingSkipReason.ON_BOARDING_SKIP_CLICKED

                    // Each completion reason maps one to one; any CloseReason not listed here
                    // falls to OTHER.
                    CloseReason.BUY_COMPLETED -> Listener.OnBoardingSkipReason.ON_BOARDING_BUY_COMPLETED
                    CloseReason.OFFER_PREMIUM_PASS_COMPLETED -> Listener.OnBoardingSkipReason.ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED
                    CloseReason.LOGIN_COMPLETED -> Listener.OnBoardingSkipReason.LOGIN_COMPLETED
                    CloseReason.LOGIN_WITH_APPLE_COMPLETED -> Listener.OnBoardingSkipReason.LOGIN_WITH_APPLE_COMPLETED
                    CloseReason.LOGIN_WITH_FACEBOOK_COMPLETED -> Listener.OnBoardingSkipReason.LOGIN_WITH_FACEBOOK_COMPLETED
                    CloseReason.REGISTER_COMPLETED -> Listener.OnBoardingSkipReason.REGISTER_COMPLETED
                    CloseReason.REGISTER_WITH_APPLE_COMPLETED -> Listener.OnBoardingSkipReason.REGISTER_WITH_APPLE_COMPLETED
                    CloseReason.REGISTER_WITH_FACEBOOK_COMPLETED -> Listener.OnBoardingSkipReason.REGISTER_WITH_FACEBOOK_COMPLETED
                    else -> Listener.OnBoardingSkipReason.OTHER
                },
                sku,
                finishAffinity
            )
        }

        /**
         * Overlay visibility changes go to the caller as onVisibilityChanged.
         */
        override fun setOverlayVisible(visible: Boolean) = callbacks.onVisibilityChanged(visible)
        /**
         * The text comes from the caller rather than from a view lookup here.
         */
        override fun getTextOfView(textViewId: Int): String = callbacks.getTextViewText(textViewId)
    }

    /**
     * Asks the graph for its provider on each call, so a provider replaced in the graph is picked
     * up by later lookups.
     */
    class PageInAppProvider : PageActionExecutor.InAppProvider2 {
        override fun getInApp2(sku: String): InApp =
            DynamicScreenGraph.getInAppProvider().getInApp(sku)
    }

    /**
     * Does the same lookup as PageInAppProvider under the method name the ActionBinder interface
     * requires.
     */
    class ViewInAppProvider : ActionBinder.InAppProvider2 {
        override fun findInApp(sku: String): InApp =
            DynamicScreenGraph.getInAppProvider().getInApp(sku)
    }
}
