/*
 * A FrameLayout that hosts one single-page container. bindPlacement builds a SinglePageComponent
 * around the inner container, takes the actions and executor it produces, and wraps them in a
 * SinglePagePresenterImpl. Two callback objects link the sides. The add-on used by the component
 * records the current action, the delayed-action runnables and the video views, and it toggles the
 * loader. The screen used by the presenter reads those records back to start or pause videos and
 * to post or cancel delayed actions. A lifecycle observer forwards activity pause and resume to
 * the presenter while the view is attached. bindPlacement must run before attachment and before
 * any action method, because those dereference the presenter and the observer with !!.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.SinglePageContract.SinglePagePresenter
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.SinglePageContract.SinglePageScreen
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.SinglePageComponent.SinglePageAddOn
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.SinglePagePresenterImpl.SurveyChoiceHandler
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionExecutor
import rendaria.ActionExecutor.ActionExecutionContext
import rendaria.DynamicConfiguration
import rendaria.DynamicScreenGraph
import rendaria.FilterEvaluator
import rendaria.LayerNavigationFlow
import rendaria.PageVisibilityNotifierFactory
import rendaria.PlacementRequest
import rendaria.UrlLauncher
import rendaria.PageContentRenderer
import org.json.JSONException

internal class PageContainerSinglePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives finish requests from both the add-on callbacks and the screen callbacks.
     */
    interface SinglePageViewListener {
        fun finish(finishAffinity: Boolean)
    }

    /**
     * T is inferred from the assignment target. An id whose view has another type fails with
     * ClassCastException when it is assigned.
     */
    private fun <T : View> findViewByIdTyped(id: Int): T = rootView.findViewById(id)

    private fun findView(id: Int): View = findViewByIdTyped(id)

    /**
     * Must stay above the lookups below: properties initialize in declaration order, and
     * findViewByIdTyped reads rootView.
     */
    private val rootView = inflate(context, R.layout.ds_page_container_single_page_view, this)
    private val container: ViewGroup = findViewByIdTyped(R.id.ds_page_container_single_page_view_container)
    private val loaderContainer: View = findView(R.id.ds_page_container_single_page_view_loader_container)
    private val loader: ProgressBar = findViewByIdTyped(R.id.ds_page_container_single_page_view_loader)
    private var presenter: SinglePagePresenter? = null
    private var lifecycleObserver: LifecycleObserver? = null
    private var listener: SinglePageViewListener? = null
    /**
     * Keyed by view id, so a second video view with the same id replaces the first.
     */
    private val videoReaderViews = hashMapOf<Int, DynamicScreenVideoReaderView>()
    /**
     * Runnables are created when the component reports a delayed action. They only run after the
     * presenter calls postDelayedActions.
     */
    private val delayedActionRunnables = hashMapOf<DelayedAction, Runnable>()
    /**
     * The last action reported by the component. getAction hands it to the presenter, and
     * handleCloseAction reuses it.
     */
    private var currentAction: Action? = null

    init {
        loader.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Only TOGGLE_SELECTED changes the UI. The target view is marked selected when the stored
     * answers for the question contain this answer, so a second tap that removes the answer clears
     * it. Other target types do nothing.
     */
    private fun createSurveyChoiceListener() = object : SurveyChoiceHandler {
        override fun handleSurveyChoice(action: SurveyChoiceAction) {
            val questionAnswerStore = DynamicScreenGraph.getQuestionAnswerStore()
            val questionId = action.choice.questionId
            val answerId = action.choice.answerId
            when (action.actionOnTarget) {
                SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                    container.findViewById<View>(action.targetResId).isSelected = questionAnswerStore.getAnswers(questionId).contains(answerId)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Gathers shared services from DynamicScreenGraph and builds the presenter around the inflated
     * actions and the component's executor.
     */
    private fun createActionPresenter(
        actions: List<Action>,
        actionExecutor: ActionExecutor,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePagePageContainer
    ): SinglePagePresenter {
        val screen = createScreenCallbacks()
        val pageVisibilityNotifier = PageVisibilityNotifierFactory.createPageVisibilityNotifier(layerNavigationFlow)
        val filterEvaluator: FilterEvaluator = DynamicScreenGraph.getFilterEvaluator()
        val inputInternalManager = DynamicScreenGraph.getInputInternalManager()
        val actionHandler = DynamicScreenGraph.getActionHandler()
        val actionDispatcher = DynamicScreenGraph.getActionDispatcher()
        val questionAnswerStore = DynamicScreenGraph.getQuestionAnswerStore()
        val uuidManager = DynamicScreenGraph.getUuidManager()
        val surveyChoiceHandler = createSurveyChoiceListener()

        return SinglePagePresenterImpl(
            screen,
            actions,
            actionExecutor,
            filterEvaluator,
            inputInternalManager,
            pageVisibilityNotifier,
            actionHandler,
            actionDispatcher,
            questionAnswerStore,
            pageContainer,
            uuidManager,
            surveyChoiceHandler
        )
    }

    private fun createPlacementPresenter(placementRequest: PlacementRequest, layerNavigationFlow: LayerNavigationFlow, pageContainer: DynamicConfiguration.SinglePagePageContainer): SinglePageComponent {
        // Assumes the view's context is an Activity; any other context makes this cast throw
        // ClassCastException.
        val activity = context as Activity
        val addOn = createPageContainerCallbacks()
        val tracker = PageContentRenderer(context)

        return SinglePageComponent(activity, placementRequest, layerNavigationFlow, addOn, container, tracker, pageContainer)
    }

    private fun createPageContainerCallbacks(): SinglePageAddOn {
        return object : SinglePageAddOn {
            override fun handleAction(action: Action) {
                currentAction = action
            }

            override fun handleDelayedAction(
                delayedAction: DelayedAction,
                executionContext: ActionExecutionContext
            ) {
                // Registering the same delayed action again replaces its runnable. When the
                // runnable runs, it dispatches every next-action candidate in order with the
                // captured context, and it reads presenter at that point rather than when it was
                // created.
                delayedActionRunnables[delayedAction] = Runnable {
                    for (action in delayedAction.nextActionCandidates) {
                        presenter!!.dispatchAction(action, executionContext)
                    }
                }
            }

            override fun playVideo(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
                videoReaderViews[dynamicScreenVideoReaderView.id] = dynamicScreenVideoReaderView
            }

            override fun openUrl(url: String) {
                val activity = context as Activity
                UrlLauncher.open(activity, url)
            }

            override fun finishScreen(finishAffinity: Boolean) {
                listener?.finish(finishAffinity)
            }

            /**
             * If no TextView has this id, findViewById returns null and reading its text throws.
             */
            override fun getTextOfView(textViewId: Int): String {
                val textView = container.findViewById<TextView>(textViewId)
                return textView.text.toString()
            }

            override fun setVisible(visible: Boolean) {
                loaderContainer.visibility = if (visible) VISIBLE else GONE
            }
        }
    }

    private fun createScreenCallbacks() = object : SinglePageScreen {
        override fun getAction(): Action? {
            return currentAction
        }

        override fun finish(finishAffinity: Boolean) {
            listener?.finish(finishAffinity)
        }

        override fun startVideos() {
            for (view in videoReaderViews.values) {
                view.startVideo()
            }
        }

        // Only removes the posted runnables from the container's queue. The map is kept, so a
        // later postDelayedActions posts the same runnables again.
        override fun cancelDelayedActions() {
            for (action in delayedActionRunnables.keys) {
                val runnable = delayedActionRunnables[action]
                container.removeCallbacks(runnable)
            }
        }

        override fun pauseVideos() {
            for (view in videoReaderViews.values) {
                view.pauseVideo()
            }
        }

        override fun postDelayedActions() {
            for (action in delayedActionRunnables.keys) {
                val runnable = delayedActionRunnables[action]
                // Each runnable waits for its own action's delay. For example, a delayMs of 1500
                // runs it 1500 ms after this call, on the container's thread.
                container.postDelayed(runnable, action!!.delayMs.toLong())
            }
        }
    }

    fun executeAction(action: Action) {
        presenter!!.executeAction(action)
    }

    /**
     * A JSONException raised by the presenter reaches the caller unchanged.
     */
    @Throws(JSONException::class)
    fun executeEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String) {
        presenter!!.sendEmbeddedAction(embeddedUiId, actionType, actionValue)
    }

    /**
     * Returns false and does nothing when no action has been recorded yet. NOTHING and FINISH both
     * give finishAffinity false, and only FINISH_AFFINITY gives true. The recorded action is
     * configured with that flag and then executed.
     */
    fun handleCloseAction(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        val action = currentAction ?: return false

        val finishAffinity = when (closeActionBehaviour) {
            PageContainerManager.CloseActionBehaviour.NOTHING,
            PageContainerManager.CloseActionBehaviour.FINISH -> false

            PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY -> true
        }

        CloseAction.configure(action, finishAffinity)
        presenter!!.executeAction(action)
        return true
    }

    fun bindPlacement(placementRequest: PlacementRequest, layerNavigationFlow: LayerNavigationFlow, pageContainer: DynamicConfiguration.SinglePagePageContainer) {
        // The observer is only created here; it is registered on attach. The presenter?. calls
        // skip silently if an event arrives before the presenter is assigned below.
        lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                presenter?.onPause(context as Activity)
            }

            override fun onResume(owner: LifecycleOwner) {
                presenter?.onResume(context as Activity)
            }
        }
        val component = createPlacementPresenter(placementRequest, layerNavigationFlow, pageContainer)
        // A null list from inflate makes actions!! throw, and the presenter is then never
        // assigned.
        val actions = component.pageInflater.inflate()
        val actionExecutor = component.actionExecutor
        presenter = createActionPresenter(actions!!, actionExecutor, layerNavigationFlow, pageContainer)
    }

    /**
     * Requires an AppCompatActivity context and a prior bindPlacement; otherwise the cast or the
     * !! throws.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver!!)
    }

    /**
     * Removes the same observer that onAttachedToWindow added, so events stop reaching the
     * presenter while the view is detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver!!)
    }

    fun setListener(listener: SinglePageViewListener?) {
        this.listener = listener
    }
}
