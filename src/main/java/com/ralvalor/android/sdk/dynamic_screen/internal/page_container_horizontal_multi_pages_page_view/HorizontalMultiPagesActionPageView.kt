/*
 * Runs the actions of a horizontal multi-page container page. It handles the three step-navigation
 * actions itself and leaves every other action to the inherited PageActionExecutor logic. A next,
 * previous or go-to-last action first runs any candidate actions it carries through
 * executeActions. For a next step, it then resolves a survey question, reads the stored answers
 * and reports them to layerOperationManager as a user operation. The page move itself is never
 * done here but handed to the NextActionExecutor passed in, and the keyboard is hidden before
 * every handoff except a next step that has a question id.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import android.app.Activity
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.GoToLastStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.PreviousStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.sdk.basekit.BaseConfig
import rendaria.ActionExecutor
import rendaria.ActionSelector
import rendaria.DynamicConfigurationSynchronizationManager
import rendaria.DynamicScreenGraph
import rendaria.HttpClient
import rendaria.ImageLoadingCallback
import rendaria.InputInternalManager
import rendaria.KeyboardManager
import rendaria.MainThreadPost
import rendaria.WorkerThreadManager
import rendaria.NavigationFlowManager2
import rendaria.OperationListener
import rendaria.PageActionExecutor
import rendaria.PermissionManager
import rendaria.PlacementRequest
import rendaria.QuestionAnswerStore
import rendaria.TimeManager
import rendaria.UuidManager

/**
 * Only keyboardManager and nextActionExecutor stay with this class; the rest go to
 * PageActionExecutor, and inputImageImportActivityManager is fetched from DynamicScreenGraph
 * rather than passed in.
 */
internal class HorizontalMultiPagesActionPageView(
    activity: Activity,
    accountDelegate: AccountDelegate,
    actionPrioritizer: ActionSelector,
    addOn: PageActionExecutor.ActionHost,
    adsRewardDelegate: AdsRewardDelegate,
    baseConfig: BaseConfig,
    billingDelegate: BillingDelegate,
    container: ViewGroup,
    distantAssetPerformanceTrackingManager: ImageLoadingCallback,
    keyboardManager: KeyboardManager,
    imageLoader: ImageLoader,
    inputInternalManager: InputInternalManager,
    inAppProvider: PageActionExecutor.InAppProvider2,
    onBoardingManager: OnBoardingManager,
    layerNavigationFlowManager: NavigationFlowManager2,
    layerOperationManager: OperationListener,
    mainThreadPost: MainThreadPost,
    networkManager: HttpClient,
    workerThreadManager: WorkerThreadManager,
    listener: Listener,
    permissionManager: PermissionManager,
    timeManager: TimeManager,
    uuidManager: UuidManager,
    surveyInternalManager: QuestionAnswerStore,
    nextActionExecutor: NextActionExecutor,
    dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
    placementRequest: PlacementRequest,
    pageContainerUuid: String
) : PageActionExecutor(
    activity = activity,
    accountDelegate = accountDelegate,
    actionPrioritizer = actionPrioritizer,
    actionHost = addOn,
    adsRewardDelegate = adsRewardDelegate,
    baseConfig = baseConfig,
    billingDelegate = billingDelegate,
    container = container,
    distantAssetPerformanceTrackingManager = distantAssetPerformanceTrackingManager,
    imageLoader = imageLoader,
    inputImageImportActivityManager = DynamicScreenGraph.getInputImageImportActivityManager(),
    inputInternalManager = inputInternalManager,
    inAppProvider = inAppProvider,
    onBoardingManager = onBoardingManager,
    layerNavigationFlowManager = layerNavigationFlowManager,
    layerOperationManager = layerOperationManager,
    mainThreadPost = mainThreadPost,
    networkManager = networkManager,
    workerThreadManager = workerThreadManager,
    listener = listener,
    permissionManager = permissionManager,
    timeManager = timeManager,
    uuidManager = uuidManager,
    surveyInternalManager = surveyInternalManager,
    dynamicConfigurationSynchronizationManager = dynamicConfigurationSynchronizationManager,
    placementRequest = placementRequest,
    pageContainerUuid = pageContainerUuid
){

    // These are copied into fields because the constructor parameters are not properties;
    // hostActivity is the argument hideKeyboard needs.
    private val hostActivity = activity
    private val keyboardManager = keyboardManager
    private val nextActionExecutor = nextActionExecutor

    // This callback performs the actual page moves, and each step action handled here ends in
    // exactly one call on it.
    interface NextActionExecutor {

        /**
         * questionId and surveyAnswerIds are both null when the action has no surveyQuestionId and
         * no survey choice candidate supplies one; animationDurationMs is passed through as given.
         */
        fun executeNextStep(
            surveyQuestionId: String?,
            surveyAnswerIds: List<String>?,
            eventPayload: String?,
            animationDurationMs: Int?
        )

        fun executePreviousStep()

        fun executeGoToLastStep(eventPayload: String)
    }

    // Dispatches on the action's runtime type. PreviousStepAction uses neither the context nor
    // anything carried by the action.
    override fun execute(
        action: Action,
        executionContext: ActionExecutor.ActionExecutionContext
    ) {
        when (action) {
            is GoToLastStepAction -> executeGoToLastStep(action, executionContext)
            is NextStepAction -> executeNextStep(action, executionContext)
            is PreviousStepAction -> goToPreviousStep()
            else -> super.execute(action, executionContext)
        }
    }

    // Example: an action with no surveyQuestionId and candidates [some other action, a
    // SurveyChoiceAction for question q1] runs both candidates, then takes q1 from the choice,
    // reads q1's answers, reports them and forwards them.
    private fun executeNextStep(
        nextAction: NextStepAction,
        executionContext: ActionExecutor.ActionExecutionContext
    ) {
        val candidates = nextAction.nextActionCandidates
        // Candidates run before the answers are read below, so that read sees whatever state they
        // leave behind.
        executeActions(nextAction, candidates, executionContext)

        // Without an explicit question id, the first survey choice candidate provides it
        val questionId = nextAction.surveyQuestionId
            ?: candidates.filterIsInstance<SurveyChoiceAction>().firstOrNull()?.choice?.questionId

        if (questionId != null) {
            val safeTargetIds = surveyInternalManager.getAnswers(questionId)
            // The report uses a fresh operation created from the context's chain with USER origin,
            // and it is sent before the step is forwarded.
            layerOperationManager.onQuestionAnswered(
                executionContext.chain.createOperation(executionContext, Listener.OperationLayer.OperationOrigin.USER),
                questionId,
                safeTargetIds
            )

            nextActionExecutor.executeNextStep(
                questionId,
                safeTargetIds,
                nextAction.eventPayload,
                nextAction.animationDurationMs
            )

        } else {
            // Only this branch hides the keyboard; when a question was resolved, the keyboard is
            // left as it is.
            keyboardManager.hideKeyboard(hostActivity)
            nextActionExecutor.executeNextStep(
                null,
                null,
                nextAction.eventPayload,
                nextAction.animationDurationMs
            )
        }

    }

    // Follows the same candidates-then-handoff order as the next step, but no survey question is
    // resolved or reported.
    private fun executeGoToLastStep(
        goToLastStepAction: GoToLastStepAction,
        executionContext: ActionExecutor.ActionExecutionContext
    ) {
        // Execute candidates
        executeActions(goToLastStepAction, goToLastStepAction.nextActionCandidates, executionContext)

        // Hide keyboard
        keyboardManager.hideKeyboard(hostActivity)

        // Execute last step action
        nextActionExecutor.executeGoToLastStep(goToLastStepAction.eventPayload)
    }

    // This is public so the owner can go back directly, and it is also the path for
    // PreviousStepAction; it runs no candidates and records no operation.
    fun goToPreviousStep(){
        keyboardManager.hideKeyboard(hostActivity)
        nextActionExecutor.executePreviousStep()
    }

    private fun joinAnswerIds(answerIds: Set<String>): String {
        if (answerIds.isEmpty()) {
            return ""
        }

        val sb = StringBuilder()
        answerIds.forEach {
            sb.append(it).append(',') }
        sb.deleteCharAt(sb.length - 1)

        return sb.toString()
    }


}
