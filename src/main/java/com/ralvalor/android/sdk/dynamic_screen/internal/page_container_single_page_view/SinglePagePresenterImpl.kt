/*
 * Runs the actions of a single page and ties them to the Activity lifecycle. While the page is
 * resumed, three listeners (input, page-container dispatch and survey answers) are registered, and
 * each re-runs matching actions from a snapshot of the page's actions. Every run goes through
 * actionExecutor with a new ActionExecutionContext that carries the container and page uuids and a
 * fresh OperationChain. The chain's origin is USER, or BACKGROUND for the automatic passes.
 * onResume registers the listeners, re-runs the background actions, starts videos, posts delayed
 * actions and reports the page as displayed. onPause undoes these steps and reports the page as
 * dismissed.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActionDispatcher
import rendaria.ActionExecutor
import rendaria.ActionHandler2
import rendaria.DynamicConfiguration
import rendaria.FilterEvaluator
import rendaria.InputInternalManager
import rendaria.PageVisibilityNotifier
import rendaria.QuestionAnswerStore
import rendaria.UuidManager
import org.json.JSONException

internal class SinglePagePresenterImpl constructor(
        private val screen: SinglePageContract.SinglePageScreen,
        private val actions: List<Action>,
        private val actionExecutor: ActionExecutor,
        private val filterEvaluator: FilterEvaluator,
        private val inputInternalManager: InputInternalManager,
        private val layerPageManager: PageVisibilityNotifier,
        private val layerEmbeddedViewManager: ActionHandler2,
        private val pageContainerManagerInternal: ActionDispatcher,
        private val surveyInternalManager: QuestionAnswerStore,
        private val pageContainer: DynamicConfiguration.SinglePagePageContainer,
        private val uuidManager: UuidManager,
        private val addOn: SurveyChoiceHandler
) : SinglePageContract.SinglePagePresenter {

    /**
     * Receives every SurveyChoiceAction during a background pass, and after a question changes
     * only the actions whose choice matches that question.
     */
    interface SurveyChoiceHandler {
        fun handleSurveyChoice(surveyChoiceAction: SurveyChoiceAction)
    }

    /**
     * toList makes a copy at construction time, so later changes to the list that was passed in do
     * not change which actions run.
     */
    private val actionsCopy: List<Action> = actions.toList()
    /**
     * Set by onResume and onPause. Only the page-container listener reads it.
     */
    private var paused = false
    /**
     * The three listeners are created once in init, so the same instances are added in onResume
     * and removed in onPause.
     */
    private val inputListener: InputInternalManager.InputListener
    private val pageContainerListener: ActionDispatcher.ActionListener
    private val surveyListener: QuestionAnswerStore.QuestionListener

    /**
     * Each call builds a new OperationChain from uuidManager. The origin defaults to USER.
     */
    private fun createExecutionContext(
            origin: Listener.OperationLayer.OperationOrigin = Listener.OperationLayer.OperationOrigin.USER
    ): ActionExecutor.ActionExecutionContext {
        return ActionExecutor.ActionExecutionContext(
                pageContainerUuid = pageContainer.uuid,
                pageUuid = pageContainer.page.uuid,
                chain = Action.OperationChain(uuidManager, origin)
        )
    }

    /**
     * Runs every InputImagePreviewAction whose inputImageId matches. If nothing matches, nothing
     * runs; if several match, each one runs.
     */
    private fun previewInputImage(inputImageId: String) {
        actionsCopy.forEach { action ->
            if (action is InputImagePreviewAction && action.inputImageId == inputImageId) {
                val context = createExecutionContext()
                actionExecutor.execute(action, context)
            }
        }
    }

    /**
     * In runBackgroundActions only ShowAction and HideAction are checked with this method. The
     * other action types run without a filter check.
     */
    private fun passesFilter(action: Action): Boolean {
        val filter = action.filter
        return filterEvaluator.evaluate(filter)
    }

    private fun createInputListener(): InputInternalManager.InputListener {
        return object : InputInternalManager.InputListener {
            /**
             * Any text change triggers a full background pass; the inputImageId argument is not
             * used.
             */
            override fun onTextChanged(inputImageId: String) {
                runBackgroundActions()
            }

            override fun onImageChanged(inputImageId: String) {
                previewInputImage(inputImageId)
            }
        }
    }

    private fun createPageContainerListener(): ActionDispatcher.ActionListener {
        return object : ActionDispatcher.ActionListener() {
            override fun onAction(action: Action, actionLocation: ActionDispatcher.ActionLocation) {
                // Actions aimed at any other location return before the super call.
                if (actionLocation !== ActionDispatcher.ActionLocation.SINGLE_PAGE_CONTAINER_PAGE) {
                    return
                }
                // The super call still runs while paused; only the local execution is skipped.
                super.onAction(action, actionLocation)
                if (paused) {
                    return
                }
                executeAction(action)
            }
        }
    }

    private fun createSurveyListener(): QuestionAnswerStore.QuestionListener {
        return object : QuestionAnswerStore.QuestionListener {
            override fun onQuestionChanged(questionId: String) {
                // Every ShowHideOnConditionsAction re-runs on any question change. A
                // SurveyChoiceAction is passed on only when its choice.questionId equals the
                // changed id.
                for (action in actionsCopy) {
                    if (action is ShowHideOnConditionsAction) {
                        val context = createExecutionContext()
                        actionExecutor.execute(action, context)
                    } else if (action is SurveyChoiceAction) {
                        if (questionId != action.choice.questionId) {
                            continue
                        }
                        addOn.handleSurveyChoice(action)
                    }
                }
            }
        }
    }

    /**
     * Walks the snapshot in order. For example, with [ShowAction whose filter fails,
     * InputImagePreviewAction, SurveyChoiceAction], the first is skipped, the second runs with
     * BACKGROUND origin, and the third goes to addOn without a filter check. Actions of any other
     * type are not run here.
     */
    private fun runBackgroundActions() {
        for (action in actionsCopy) {
            if (action is InputImagePreviewAction || action is ShowHideOnConditionsAction) {
                val context = createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, context)
            } else if (action is ShowAction || action is HideAction) {
                if (!passesFilter(action)) {
                    continue
                }
                val context = createExecutionContext(Listener.OperationLayer.OperationOrigin.BACKGROUND)
                actionExecutor.execute(action, context)
            } else if (action is SurveyChoiceAction) {
                addOn.handleSurveyChoice(action)
            }
        }
    }

    private fun restoreBackgroundActions() {
        runBackgroundActions()
    }

    /**
     * The entry action supplied by the screen runs with USER origin.
     */
    override fun runScreenAction() {
        val action = screen.getAction()
        if (action != null) {
            val context = createExecutionContext()
            actionExecutor.execute(action, context)
        }
    }

    /**
     * The listeners are added before the background pass, so changes reported from this point on
     * trigger new runs.
     */
    override fun onResume(activity: Activity) {
        paused = false
        pageContainerManagerInternal.addListener(pageContainerListener)
        inputInternalManager.addListener(inputListener)
        surveyInternalManager.addListener(surveyListener)
        // Re-applies page state that may have changed while the listeners were off during the
        // pause.
        restoreBackgroundActions()
        screen.startVideos()
        screen.postDelayedActions()

        // onPause builds the Page with the same three values, so the displayed and dismissed
        // notices describe the same page.
        layerPageManager.notifyPageDisplayed(PageVisibilityNotifier.Page(
                pageContainer.page.uuid,
                pageContainer.uuid,
                pageContainer.page.capabilities
        ))
    }

    override fun onPause(activity: Activity) {
        // Set before the listeners are removed, so a dispatch that arrives during this sequence is
        // not executed.
        paused = true
        screen.pauseVideos()
        screen.cancelDelayedActions()
        pageContainerManagerInternal.removeListener(pageContainerListener)
        inputInternalManager.removeListener(inputListener)
        surveyInternalManager.removeListener(surveyListener)

        layerPageManager.notifyPageDismissed(PageVisibilityNotifier.Page(
                pageContainer.page.uuid,
                pageContainer.uuid,
                pageContainer.page.capabilities
        ))
    }

    override fun onDestroy() {

    }

    override fun executeAction(action: Action) {
        val context = createExecutionContext()
        actionExecutor.execute(action, context)
    }

    /**
     * Uses the caller's context unchanged, whereas executeAction always builds a new USER context.
     */
    override fun dispatchAction(action: Action, executionContext: ActionExecutor.ActionExecutionContext) {
        actionExecutor.execute(action, executionContext)
    }

    @Throws(JSONException::class)
    override fun sendEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String) {
        // Forwards the raw type and value strings together with the container uuid, the page uuid
        // and the embedded UI id.
        layerEmbeddedViewManager.handleAction(actionType, actionValue, pageContainer.uuid,
                pageContainer.page.uuid, embeddedUiId)
    }

    /**
     * Must complete before onResume, which registers these three fields.
     */
    init {
        inputListener = createInputListener()
        pageContainerListener = createPageContainerListener()
        surveyListener = createSurveyListener()
    }
}
