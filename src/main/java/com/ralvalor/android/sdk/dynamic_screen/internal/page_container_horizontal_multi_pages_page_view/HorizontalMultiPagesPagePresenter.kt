/*
 * Presents one page inside a horizontal multi-page container: it decides when the page's
 * configured actions run, and it reports page visibility and step navigation. onPageReady
 * registers four listeners on shared managers (action dispatch, step navigation, input and survey
 * answers), and clearState removes the same instances, so the two calls must pair. The started and
 * resumed flags are set by startPage and resumePage and cleared by stopPage and pausePage. They
 * gate dispatched actions and the displayed and dismissed notifications. Automatic reevaluation
 * runs through actionExecutor with a BACKGROUND origin, while directly triggered actions use USER.
 * Step navigation calls notify the listener first and then move the pager through the screen.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.AllLayersData
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OperationLayer.OperationOrigin

import rendaria.ActionDispatcher
import rendaria.ActionDispatcher.ActionListener
import rendaria.ActionDispatcher.ActionLocation
import rendaria.ActionExecutor
import rendaria.ActionExecutor.ActionExecutionContext
import rendaria.DynamicConfiguration
import rendaria.FilterEvaluator
import rendaria.InputInternalManager
import rendaria.InputInternalManager.InputListener
import rendaria.ActionHandler2
import rendaria.LayerState
import rendaria.PageVisibilityNotifier
import rendaria.PlacementRequest
import rendaria.QuestionAnswerStore
import rendaria.QuestionAnswerStore.QuestionListener
import rendaria.StepNavigationObserver
import rendaria.StepNavigationObserver.StepListener
import rendaria.UuidManager

import org.json.JSONException

/**
 * stepIndex is the pager step this page belongs to, or null. onPageReady, resumePage and pausePage
 * treat null as current. The step listener only starts media for a non-null match and pauses a
 * null page when the container changes.
 */
internal class HorizontalMultiPagesPagePresenter constructor(
    private val screen: HorizontalMultiPagesContract.PageContainerView,
    private val layer: LayerState,
    actions: List<Action>,
    private val listener: Listener,
    private val filterEvaluator: FilterEvaluator,
    private val actionExecutor: ActionExecutor,
    private val pageContainerManagerInternal: ActionDispatcher,
    private val pageContainerHorizontalMultiPagesActivityManager: StepNavigationObserver,
    private val inputInternalManager: InputInternalManager,
    private val layerPageManager: PageVisibilityNotifier,
    private val layerEmbeddedViewManager: ActionHandler2,
    private val surveyInternalManager: QuestionAnswerStore,
    private val pageContainerUuid: String,
    private val placementRequest: PlacementRequest,
    private val page: DynamicConfiguration.Page,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val uuidManager: UuidManager,
    private val stepIndex: Int?,
    private val addOn: SurveyChoiceHandler,
) : HorizontalMultiPagesContract.PageContainerActionHandler {

    /**
     * Set by startPage and cleared by stopPage. Static and moving pages need it before dispatched
     * actions run, and resumePage and pausePage check it for step-bound pages.
     */
    private var started = false
    /**
     * Set by resumePage and cleared by pausePage. While it is false, every dispatched action is
     * dropped.
     */
    private var resumed = false
    /**
     * toList makes a separate list, so later changes to the caller's list do not change which
     * actions this page scans.
     */
    private val actionList = actions.toList()
    /**
     * The listeners are built once and kept in fields, so clearState passes removeListener the
     * same instances that onPageReady added.
     */
    private val actionLocationListener = createActionListener()
    private val activityListener = createActivityListener()
    private val inputListener = createInputListener()
    private val surveyListener = createSurveyListener()

    /**
     * Each call builds a fresh OperationChain from uuidManager, tied to this container and page.
     * USER is the default for directly triggered actions, and callers pass BACKGROUND for
     * automatic reevaluation.
     */
    private fun createExecutionContext(operationOrigin: OperationOrigin = OperationOrigin.USER): ActionExecutionContext {
        return ActionExecutionContext(
            pageContainerUuid,
            page.uuid,
            Action.OperationChain(
                uuidManager,
                operationOrigin,
            ),
        )
    }

    /**
     * Used only by executeShowHideActions to skip show and hide actions whose own filter fails.
     */
    private fun isFilterPassed(action: Action): Boolean {
        return filterEvaluator.evaluate(action.filter)
    }

    /**
     * True if at least one BuyAction passes its filter. Other action types never count, and an
     * empty list gives false.
     */
    private fun hasBuyAction(actions: List<Action>): Boolean {
        return actions.any {
            if (it is BuyAction) {
                filterEvaluator.evaluate(it.filter)
            } else {
                false
            }
        }
    }

    /**
     * A login action counts only if its filter passes and the screen holds its target view, so one
     * aimed at a view absent from this page is ignored.
     */
    private fun hasLoginAction(actions: List<Action>): Boolean {
        return actions.any {
            when (it) {
                is LoginAction,
                is LoginGoogleAction,
                is LoginFacebookAction,
                is LoginAppleAction,
                    -> {
                    filterEvaluator.evaluate(it.filter) && screen.hasTargetView(it.targetResId)
                }

                else -> false
            }
        }
    }

    /**
     * Applies the same filter and target-view rule as hasLoginAction to the four register action
     * types.
     */
    private fun hasRegisterAction(actions: List<Action>): Boolean {
        return actions.any {
            when (it) {
                is RegisterAction,
                is RegisterGoogleAction,
                is RegisterFacebookAction,
                is RegisterAppleAction,
                    -> {
                    filterEvaluator.evaluate(it.filter) && screen.hasTargetView(it.targetResId)
                }

                else -> false
            }
        }
    }

    /**
     * An image change reruns only the previews bound to that image id. Any text change reevaluates
     * all display actions.
     */
    private fun createInputListener(): InputListener {
        return object : InputListener {
            override fun onImageChanged(inputImageId: String) {
                executeImagePreviews(inputImageId)
            }

            override fun onTextChanged(inputImageId: String) {
                executeDisplayActions()
            }
        }
    }

    /**
     * Keeps videos and delayed actions running only while the pager shows this page's step.
     */
    private fun createActivityListener(): StepListener {
        return object : StepListener {
            /**
             * Navigation start pauses media on every page, whatever its step, and onStepChanged
             * restarts it only on the matching page.
             */
            override fun onNavigationStarted() {
                screen.pauseVideos()
                screen.cancelDelayedActions()
            }

            /**
             * For example, with stepIndex 2, a change to step 2 starts videos and posts delayed
             * actions, while a change to step 3 does nothing here; pausing already happened in
             * onNavigationStarted.
             */
            override fun onStepChanged(stepIndex: Int) {
                val expectedStepIndex = this@HorizontalMultiPagesPagePresenter.stepIndex
                if (expectedStepIndex != null && expectedStepIndex == stepIndex) {
                    screen.startVideos()
                    screen.postDelayedActions()
                }
            }

            /**
             * Delayed actions are cancelled in every case and posted again only on the matching
             * page. Here a null stepIndex counts as not matching, so that page is paused.
             */
            override fun onPageContainerChanged(
                pageContainer: DynamicConfiguration.MultiPagePageContainer,
                lastIndex: Int,
                stepIndex: Int,
            ) {
                screen.cancelDelayedActions()

                val expectedStepIndex = this@HorizontalMultiPagesPagePresenter.stepIndex
                if (expectedStepIndex == null || expectedStepIndex != stepIndex) {
                    screen.pauseVideos()
                } else {
                    screen.startVideos()
                    screen.postDelayedActions()
                }
            }
        }
    }

    /**
     * Checks each dispatched action's location against this page's layer and flags, then runs the
     * ones that pass through executeAction with a USER context.
     */
    private fun createActionListener(): ActionListener {
        return object : ActionListener() {
            override fun onAction(action: Action, actionLocation: ActionLocation) {
                super.onAction(action, actionLocation)

                // Actions from the dispatcher are dropped until resumePage sets resumed, and
                // again after pausePage clears it.
                if (!resumed) {
                    return
                }

                val isStarted = started
                val layerState = layer
                when (actionLocation) {
                    ActionLocation.HORIZONTAL_MULTI_PAGE_CONTAINER_STATIC_PAGE -> {
                        // Static and moving pages also need started, which startPage sets and
                        // stopPage clears. Foreground and background pages only need a
                        // matching layer.
                        if (!(layerState == LayerState.STATIC && isStarted)) {
                            return
                        }
                    }

                    ActionLocation.HORIZONTAL_MULTI_PAGE_CONTAINER_MOVING_PAGE -> {
                        if (!(layerState == LayerState.MOVING && isStarted)) {
                            return
                        }
                    }

                    ActionLocation.HORIZONTAL_MULTI_PAGE_CONTAINER_FOREGROUND_PAGE -> {
                        if (layerState != LayerState.FOREGROUND) {
                            return
                        }
                    }

                    ActionLocation.HORIZONTAL_MULTI_PAGE_CONTAINER_BACKGROUND_PAGE -> {
                        if (layerState != LayerState.BACKGROUND) {
                            return
                        }
                    }

                    // Actions aimed at single-page containers never run here. Locations not listed
                    // fall through to execution.
                    ActionLocation.SINGLE_PAGE_CONTAINER_PAGE -> return
                    else -> {}
                }

                executeAction(action)
            }
        }
    }

    /**
     * On any answer change, every show-hide-on-conditions action is reevaluated. Survey choice
     * actions go to addOn only when their choice belongs to the changed question.
     */
    private fun createSurveyListener(): QuestionListener {
        return object : QuestionListener {
            override fun onQuestionChanged(questionId: String) {
                actionList.forEach { action ->
                    when {
                        action is ShowHideOnConditionsAction -> {
                            val executionContext = createExecutionContext(OperationOrigin.BACKGROUND)
                            actionExecutor.execute(action, executionContext)
                        }

                        action is SurveyChoiceAction -> {
                            if (questionId == action.choice.questionId) {
                                addOn.onSurveyChoice(action)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only previews whose inputImageId matches run; other previews are not touched.
     */
    private fun executeImagePreviews(inputImageId: String) {
        actionList.forEach {
            if (it is InputImagePreviewAction && it.inputImageId == inputImageId) {
                val executionContext = createExecutionContext(OperationOrigin.BACKGROUND)
                actionExecutor.execute(it, executionContext)
            }
        }
    }

    /**
     * Unlike onQuestionChanged, this passes every SurveyChoiceAction to addOn regardless of
     * question. No filter is checked here before actions go to actionExecutor.
     */
    private fun executeDisplayActions() {
        actionList.forEach {
            when (it) {
                is InputImagePreviewAction,
                is ShowHideOnConditionsAction,
                    -> {
                    val executionContext = createExecutionContext(OperationOrigin.BACKGROUND)
                    actionExecutor.execute(it, executionContext)
                }

                is SurveyChoiceAction -> {
                    addOn.onSurveyChoice(it)
                }

                else -> {}
            }
        }
    }

    /**
     * Runs the billing and input text injection actions with a BACKGROUND origin. It is called
     * only from startPage.
     */
    private fun executeInjectionActions() {
        actionList.forEach { action ->
            if (action is InjectBillingTextAction || action is InjectInputTextAction) {
                val executionContext = createExecutionContext(OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, executionContext)
            }
        }
    }

    /**
     * Show and hide actions run first, then display actions. It is called only from onPageReady.
     */
    private fun executeAppearActions() {
        executeShowHideActions()
        executeDisplayActions()
    }

    /**
     * Only actions whose filter passes are executed. It is called from onPageReady, startPage and
     * resumePage.
     */
    private fun executeShowHideActions() {
        actionList.forEach { action ->
            if (action is ShowAction || action is HideAction) {
                if (isFilterPassed(action)) {
                    actionExecutor.execute(action, createExecutionContext(OperationOrigin.BACKGROUND))
                }
            }
        }
    }

    /**
     * Must pair with clearState, which removes these same four listeners. A null stepIndex or a
     * matching current step starts videos and delayed actions; otherwise they are paused and
     * cancelled before the appear actions run.
     */
    override fun onPageReady() {
        pageContainerManagerInternal.addListener(actionLocationListener)
        pageContainerHorizontalMultiPagesActivityManager.addListener(activityListener)
        inputInternalManager.addListener(inputListener)
        surveyInternalManager.addListener(surveyListener)

        val currentStepIndex = screen.getCurrentStepIndex()
        val expectedStepIndex = stepIndex

        if (expectedStepIndex == null || (expectedStepIndex != null && currentStepIndex == expectedStepIndex)) {
            screen.startVideos()
            screen.postDelayedActions()
        } else {
            screen.pauseVideos()
            screen.cancelDelayedActions()
        }

        executeAppearActions()
    }

    /**
     * Runs the action with the context supplied by the caller instead of building one here.
     */
    override fun handleAction(action: Action, executionContext: ActionExecutionContext) {
        actionExecutor.execute(action, executionContext)
    }

    /**
     * The buy, login and register flags are computed over the whole action list at the moment of
     * the call, together with the current step index.
     */
    override fun sendEvent(eventPayload: String) {
        listener.onOnBoardingGoToLastStepButtonClicked(
            AllLayersData(placementRequest),
            pageContainerUuid,
            eventPayload,
            screen.getCurrentStepIndex(),
            hasBuyAction(actionList),
            hasLoginAction(actionList),
            hasRegisterAction(actionList),
        )
        // The pager moves to the last step only after the listener has been notified.
        screen.goToLastStep()
    }

    /**
     * Declared so Java callers see the JSONException; the event is forwarded with this container's
     * and page's uuids.
     */
    @Throws(JSONException::class)
    override fun sendEmbeddedUiEvent(embeddedUiId: String, actionType: String, actionValue: String) {
        layerEmbeddedViewManager.handleAction(
            actionType,
            actionValue,
            pageContainer.uuid,
            page.uuid,
            embeddedUiId,
        )
    }

    override fun submitSurveyAnswer(
        surveyQuestionId: String,
        surveyAnswerIds: List<String>,
        eventPayload: String,
        animationDurationMs: Int?,
    ) {
        // currentStepIndex is read before goToNextStep is called, so the listener receives the step
        // being left.
        listener.onOnBoardingNextStepButtonClicked(
            AllLayersData(placementRequest),
            pageContainerUuid,
            screen.getCurrentStepIndex(),
            hasBuyAction(actionList),
            hasLoginAction(actionList),
            hasRegisterAction(actionList),
            surveyQuestionId,
            surveyAnswerIds,
            eventPayload,
        )
        // animationDurationMs may be null and is passed to the screen unchanged. The step index is
        // read again after the animation starts.
        screen.startAnimation(animationDurationMs)
        screen.goToNextStep(screen.getCurrentStepIndex())
    }

    /**
     * started is set before the show, hide and injection actions run, and the page is then
     * reported as displayed without any step check.
     */
    override fun startPage() {
        started = true
        executeShowHideActions()
        executeInjectionActions()
        layerPageManager.notifyPageDisplayed(
            PageVisibilityNotifier.Page(
                page.uuid,
                pageContainer.uuid,
                page.capabilities,
            ),
        )
    }

    /**
     * Only the listeners are removed; started and resumed keep their values.
     */
    override fun clearState() {
        pageContainerManagerInternal.removeListener(actionLocationListener)
        pageContainerHorizontalMultiPagesActivityManager.removeListener(activityListener)
        inputInternalManager.removeListener(inputListener)
        surveyInternalManager.removeListener(surveyListener)
    }

    /**
     * resumed is set first, so dispatched actions are accepted even when the page is not on the
     * current step and the notification below is skipped.
     */
    override fun resumePage() {
        resumed = true
        executeShowHideActions()

        val expectedStepIndex = stepIndex

        // A step-bound page reports displayed only if it is the current step and startPage has
        // run, while a page with a null stepIndex always reports. For example, stepIndex 1 with
        // current step 2 returns early.
        if (expectedStepIndex != null) {
            val currentStepIndex = screen.getCurrentStepIndex()

            if (expectedStepIndex == null || expectedStepIndex != currentStepIndex) {
                return
            } else if (!started) {
                return
            }
        }

        layerPageManager.notifyPageDisplayed(
            PageVisibilityNotifier.Page(
                page.uuid,
                pageContainer.uuid,
                page.capabilities,
            ),
        )
    }

    override fun stopPage() {
        // Unlike pausePage, this reports "dismissed" with no step or started check.
        started = false
        layerPageManager.notifyPageDismissed(
            PageVisibilityNotifier.Page(
                page.uuid,
                pageContainer.uuid,
                page.capabilities,
            ),
        )
    }

    /**
     * resumed is cleared first, so dispatched actions stop even when the early return below skips
     * the notification.
     */
    override fun pausePage() {
        resumed = false

        // Uses the same gate as resumePage, so "dismissed" is reported only where "displayed"
        // could have been.
        val expectedStepIndex = stepIndex

        if (expectedStepIndex != null) {
            val currentStepIndex = screen.getCurrentStepIndex()

            if (expectedStepIndex == null || expectedStepIndex != currentStepIndex) {
                return
            } else if (!started) {
                return
            }
        }

        layerPageManager.notifyPageDismissed(
            PageVisibilityNotifier.Page(
                page.uuid,
                pageContainer.uuid,
                page.capabilities,
            ),
        )
    }

    /**
     * check throws IllegalStateException on the first step, index 0, before the listener is
     * notified. From step 3, the listener receives 3 and the pager is asked to go back from 3.
     */
    override fun refreshActions() {
        val currentStepIndex = screen.getCurrentStepIndex()
        check(currentStepIndex > 0) {
            "Try to do previous action on first page"
        }

        listener.onOnBoardingPreviousStepButtonClicked(
            AllLayersData(placementRequest),
            pageContainerUuid,
            currentStepIndex,
            hasBuyAction(actionList),
            hasLoginAction(actionList),
            hasRegisterAction(actionList),
        )
        screen.goToPreviousStep(currentStepIndex)
    }

    /**
     * Uses a USER origin, and the dispatcher listener also runs its accepted actions through here.
     */
    override fun executeAction(action: Action) {
        val executionContext = createExecutionContext()
        actionExecutor.execute(action, executionContext)
    }

    /**
     * Receives SurveyChoiceAction instances from the survey listener and from display
     * reevaluation, since the presenter never passes them to actionExecutor itself.
     */
    interface SurveyChoiceHandler {
        fun onSurveyChoice(surveyChoiceAction: SurveyChoiceAction)
    }
}
