/*
 * Renders one page of a horizontal multi-page container inside a FrameLayout. showPage inflates
 * the page content into this view and builds page components. Their ViewCallbacks write back into
 * this view's state: added views, the pending action, delayed-action runnables and video readers.
 * showPage then installs the discovered actions, lets the Delegate configure layers and creates
 * the presenter. Later lifecycle, action and event calls are forwarded to that presenter. The
 * anonymous PageContainerView lets the presenter drive videos and delayed actions on this view,
 * while step navigation goes back to the Delegate.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager.CloseActionBehaviour
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenHorizontalMultiPageContainerStepIndicatorView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.ActionExecutor
import rendaria.ActionFinder
import rendaria.ActionHandler
import rendaria.DynamicScreenGraph
import rendaria.DynamicConfiguration
import rendaria.LayerNavigationFlow
import rendaria.LayerState
import rendaria.PageContent
import rendaria.PageContentRenderer
import rendaria.PageVisibilityNotifierFactory
import rendaria.PlacementRequest
import rendaria.UrlLauncher
import rendaria.ViewCollector
import org.json.JSONException

/**
 * The hosting context is cast to Activity and to PageContainerActivity, so this view only works
 * inside such an activity.
 */
internal class PageContainerHorizontalMultiPagesPageView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Null until showPage runs, so the forwarding methods that use !! throw NullPointerException
     * if called earlier.
     */
    private var presenter: HorizontalMultiPagesContract.PageContainerActionHandler? = null
    /**
     * Holds the last action reported through ViewCallbacks.onAction; handleClose reads it and does
     * not clear it.
     */
    private var pendingAction: Action? = null

    /**
     * Keyed by view id, so a second reader reporting the same id replaces the first.
     */
    private val videoReaderViews = HashMap<Int, DynamicScreenVideoReaderView>()
    /**
     * One Runnable per DelayedAction, built in onDelayedAction; postDelayedActions posts them and
     * cancelDelayedActions removes them.
     */
    private val runnables = HashMap<DelayedAction, Runnable>()
    /**
     * Filled by onViewAdded and used only by setViewsAlpha.
     */
    private val views = ArrayList<View>()
    private val stepIndicatorViewList = ArrayList<DynamicScreenHorizontalMultiPageContainerStepIndicatorView>()

    /**
     * Implemented by the host that owns step navigation, layer setup, the container id and skip
     * handling; this view never keeps navigation state itself.
     */
    interface Delegate {
        fun startAnimation(animationDurationMs: Int?)
        fun getCurrentStepIndex(): Int
        fun getLayerNavigationFlow(): LayerNavigationFlow
        fun goToNextStep(currentStepIndex: Int)
        fun goToLastStep()
        fun onVisibilityChanged(visible: Boolean)
        fun getPlacementRequest(): PlacementRequest
        fun configureLayers(layer: LayerState, currentStepIndex: Int?, actions: List<Action>)
        fun goToPreviousStep(currentStepIndex: Int)
        fun onOnBoardingSkipped(
            onBoardingSkipReason: Listener.OnBoardingSkipReason,
            sku: String?,
            finishAffinity: Boolean
        )

        fun getPageContainerId(): String
    }

    /**
     * Navigation calls pass straight to the delegate, while the video and delayed-action calls act
     * on this view's own maps.
     */
    private fun createPageContainerView(delegate: Delegate): HorizontalMultiPagesContract.PageContainerView {
        return object : HorizontalMultiPagesContract.PageContainerView {
            override fun startAnimation(animationDurationMs: Int?) {
                delegate.startAnimation(animationDurationMs)
            }

            override fun getCurrentStepIndex(): Int {
                return delegate.getCurrentStepIndex()
            }

            override fun goToNextStep(currentStepIndex: Int) {
                delegate.goToNextStep(currentStepIndex)
            }

            override fun pauseVideos() {
                videoReaderViews.values.forEach { it.pauseVideo() }
            }

            /**
             * removeCallbacks drops every pending post of each runnable, so delayed actions that
             * have not run are cancelled; the map still keeps them for the next postDelayedActions.
             */
            override fun cancelDelayedActions() {
                runnables.keys.forEach {
                    removeCallbacks(runnables[it])
                }
            }

            override fun startVideos() {
                videoReaderViews.values.forEach { it.startVideo() }
            }

            override fun goToPreviousStep(currentStepIndex: Int) {
                delegate.goToPreviousStep(currentStepIndex)
            }

            /**
             * Each runnable is posted on this view's message queue after its own delayMs,
             * converted to Long as View.postDelayed expects.
             */
            override fun postDelayedActions() {
                runnables.keys.forEach {
                    val delay = it.delayMs
                    postDelayed(runnables[it], delay.toLong())
                }
            }

            override fun goToLastStep() {
                delegate.goToLastStep()
            }

            /**
             * findViewById searches only this view's subtree, so an id outside the page, or one
             * that is hidden, gives false.
             */
            override fun hasTargetView(targetResId: Int): Boolean {
                return isVisible(findViewById(targetResId))
            }

            // A view counts as visible only if it and every ancestor view are VISIBLE.
            private fun isVisible(view: View?): Boolean {
                if (view == null) {
                    return false
                }
                if (view.visibility != View.VISIBLE) {
                    return false
                }
                // Reaching a parent that is not a View, such as the window root, ends the walk
                // with the view counted as visible.
                val parent = view.parent ?: return true
                return if (parent is View) isVisible(parent) else true
            }
        }
    }

    /**
     * Shared services come from DynamicScreenGraph. The context cast and the !! on
     * getPageContainer throw if this view is not hosted by a PageContainerActivity that already
     * has a container.
     */
    private fun createPresenter(
        layerState: LayerState,
        currentStepIndex: Int?,
        actions: List<Action>,
        page: DynamicConfiguration.Page,
        actionExecutor: ActionExecutor,
        delegate: Delegate,
    ): HorizontalMultiPagesContract.PageContainerActionHandler {
        val layerNavigationFlow = delegate.getLayerNavigationFlow()
        // The notifier is built from the delegate's navigation flow, so page visibility follows
        // that flow.
        val pageVisibilityNotifier =
            PageVisibilityNotifierFactory.createPageVisibilityNotifier(layerNavigationFlow)
        return HorizontalMultiPagesPagePresenter(
            createPageContainerView(delegate),
            layerState,
            actions,
            DynamicScreenGraph.getListener(),
            DynamicScreenGraph.getFilterEvaluator(),
            actionExecutor,
            DynamicScreenGraph.getActionDispatcher(),
            DynamicScreenGraph.getStepNavigationObserver(),
            DynamicScreenGraph.getInputInternalManager(),
            pageVisibilityNotifier,
            DynamicScreenGraph.getActionHandler(),
            DynamicScreenGraph.getQuestionAnswerStore(),
            delegate.getPageContainerId(),
            delegate.getPlacementRequest(),
            page,
            (context as PageContainerActivity).getPageContainer()!!,
            DynamicScreenGraph.getUuidManager(),
            currentStepIndex,
            createSurveyChoiceHandler(),
        )
    }

    private fun createPageContainerComponents(
        currentStepIndex: Int?,
        delegate: Delegate
    ): PageContainerComponents {
        // The callbacks hold this view, so the components can report views, actions and videos
        // back into its fields.
        val viewCallbacks = ViewCallbacks(delegate, this)
        val activity = context as Activity
        return PageContainerComponents(
            activity = activity,
            placementRequest = delegate.getPlacementRequest(),
            layerNavigationFlow = delegate.getLayerNavigationFlow(),
            addOn = viewCallbacks,
            container = this,
            pageContainerUuid = delegate.getPageContainerId(),
            stepIndex = currentStepIndex,
        )
    }

    /**
     * Only TOGGLE_SELECTED is handled. The target view becomes selected when the store's answers
     * for questionId contain answerId. For example, if question q holds answer a, the target is
     * selected; once a is removed, the next choice deselects it.
     */
    private fun createSurveyChoiceHandler(): HorizontalMultiPagesPagePresenter.SurveyChoiceHandler {
        return object : HorizontalMultiPagesPagePresenter.SurveyChoiceHandler {
            override fun onSurveyChoice(surveyChoiceAction: SurveyChoiceAction) {
                val surveyAnswerStore = DynamicScreenGraph.getQuestionAnswerStore()
                val questionId = surveyChoiceAction.choice.questionId
                val answerId = surveyChoiceAction.choice.answerId

                when (surveyChoiceAction.actionOnTarget) {
                    SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                        findViewById<View>(surveyChoiceAction.getTargetResId()).isSelected =
                            surveyAnswerStore.getAnswers(questionId).contains(answerId)
                    }
                    else -> {
                        // not handled here
                    }
                }
            }
        }
    }

    private fun createActions(): List<Action> {
        val actionFinder = ActionFinder()
        // The finder scans this view's current children, so it must run after the page content has
        // been inflated.
        return actionFinder.find(this)
    }

    /**
     * Looks up a single fixed id; if it is absent or of another type, nothing is added. Each
     * showPage call can append one more entry.
     */
    private fun registerStepIndicatorView() {
        val stepIndicatorView = findViewById<View>(R.id.ds_step_indicator_id)
        val stepIndicatorViewTyped: DynamicScreenHorizontalMultiPageContainerStepIndicatorView = stepIndicatorView as? DynamicScreenHorizontalMultiPageContainerStepIndicatorView ?: return
        stepIndicatorViewList.add(stepIndicatorViewTyped)
    }

    fun setViewsAlpha(alpha: Float) {
        views.forEach { view ->
            view.alpha = alpha
        }
    }

    fun executeAction(
        action: Action,
    ) {
        presenter!!.executeAction(action)
    }

    /**
     * The order matters here. The content is inflated first so that the action finder and the id
     * lookups see the views. Actions are then installed through the components, layers are
     * configured, the step indicator is registered and the presenter is created. Video readers are
     * prepared last.
     */
    fun showPage(
        layer: LayerState,
        stepIndex: Int?,
        page: DynamicConfiguration.Page,
        delegate: Delegate
    ) {
        // The when covers the two shown PageContent kinds: inline text or a layout resource, both
        // inflated into this view.
        when (val content = page.content) {
            is PageContent.TextContent -> PageContentRenderer(context).inflate(
                content.content,
                this
            )
            is PageContent.LayoutResContent -> PageContentRenderer(context).inflate(
                context.resources.getLayout(content.layoutRes),
                this
            )
        }

        val pageContainerComponents =
            createPageContainerComponents(stepIndex, delegate)

        val pageContainerView = pageContainerComponents.pageContainerView
        // The components' page container serves as the ActionExecutor later given to the
        // presenter.
        val actionExecutor = pageContainerComponents.pageContainer

        // Ties every installed action to this container id and the page uuid.
        val installationContext = ActionHandler.InstallationContext(
            pageContainerId = delegate.getPageContainerId(),
            pageId = page.uuid,
        )

        val actions = createActions()
        actions.forEach { action ->
            pageContainerView.handleAction(action, installationContext)
        }

        delegate.configureLayers(layer, stepIndex, actions)

        registerStepIndicatorView()

        presenter = createPresenter(
            layer,
            stepIndex,
            actions,
            page,
            actionExecutor,
            delegate
        )

        // This local list shadows the videoReaderViews field. It is collected from the view tree,
        // independently of the readers reported through onVideoReaderAttached.
        val videoReaderViews = ViewCollector.collectViews(this, DynamicScreenVideoReaderView::class.java)
        videoReaderViews.forEach { it.prepare() }
    }

    @Throws(JSONException::class)
    fun sendEmbeddedUiEvent(
        embeddedUiId: String,
        actionType: String,
        actionValue: String
    ) {
        presenter!!.sendEmbeddedUiEvent(embeddedUiId, actionType, actionValue)
    }

    /**
     * Returns false when there is no presenter or no pending action. Otherwise it configures the
     * pending action as a close and executes it. For example, FINISH and NOTHING both pass false
     * for finishAffinity, and only FINISH_AFFINITY passes true.
     */
    fun handleClose(closeActionBehaviour: CloseActionBehaviour): Boolean {
        presenter?.let {
            val pendingAction = pendingAction ?: return false
            val triggerFinishAffinity = when (closeActionBehaviour) {
                CloseActionBehaviour.FINISH_AFFINITY -> true
                CloseActionBehaviour.NOTHING -> false
                CloseActionBehaviour.FINISH -> false
            }
            CloseAction.configure(
                pendingAction,
                triggerFinishAffinity,
            )
            it.executeAction(pendingAction)
            return true
        }

        return false
    }

    fun stopPage() {
        presenter!!.stopPage()
    }

    fun startPage() {
        presenter!!.startPage()
    }

    fun pausePage() {
        presenter!!.pausePage()
    }

    fun resumePage() {
        presenter!!.resumePage()
    }

    /**
     * Returns a copy of the registered step indicator views.
     */
    fun getStepIndicatorViews(): List<DynamicScreenHorizontalMultiPageContainerStepIndicatorView> {
        // Callers get their own list, so changing it does not affect this view's registry.
        return ArrayList(stepIndicatorViewList)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If the view is attached before showPage, the presenter is still null and this
        // notification is skipped.
        presenter?.onPageReady()
    }

    override fun onDetachedFromWindow() {
        // State is cleared before the superclass detaches the view.
        presenter?.clearState()
        super.onDetachedFromWindow()
    }

    /**
     * Bridges component events into the page view's private fields. A nested class can reach those
     * members, and the delegate receives skip and visibility events.
     */
    private class ViewCallbacks(
        private val delegate: Delegate,
        private val pageView: PageContainerHorizontalMultiPagesPageView
    ) : PageContainerComponents.PageContainerCallbacks {

        override fun getTextViewText(textViewId: Int): String =
            pageView.findViewById<TextView>(textViewId).text.toString()

        override fun onClose() {
            // Throws if a close is reported before showPage has created the presenter.
            pageView.presenter!!.refreshActions()
        }

        override fun onViewAdded(view: View) {
            pageView.views.add(view)
        }

        override fun onAction(action: Action) {
            pageView.pendingAction = action
        }

        override fun onDelayedAction(
            delayedAction: DelayedAction,
            executionContext: ActionExecutor.ActionExecutionContext
        ) {
            // Only stores the runnable, replacing any earlier one for an equal key. Posting
            // happens later in postDelayedActions.
            pageView.runnables[delayedAction] = Runnable {
                runDelayedAction(delayedAction, pageView, executionContext)
            }
        }

        override fun onOnBoardingSkipped(
            onBoardingSkipReason: Listener.OnBoardingSkipReason,
            sku: String?,
            finishAffinity: Boolean
        ) {
            delegate.onOnBoardingSkipped(onBoardingSkipReason, sku, finishAffinity)
        }

        override fun onVideoReaderAttached(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView) {
            pageView.videoReaderViews[dynamicScreenVideoReaderView.id] = dynamicScreenVideoReaderView
        }

        override fun onUrlOpened(url: String) {
            val activity = pageView.context as Activity
            UrlLauncher.open(activity, url)
        }

        override fun onSurveyAnswered(
            surveyQuestionId: String?,
            surveyAnswerIds: List<String>?,
            eventPayload: String?,
            animationDurationMs: Int?,
        ) {
            // Missing values become an empty string or an empty list before they reach the
            // presenter.
            pageView.presenter!!.submitSurveyAnswer(surveyQuestionId ?: "", surveyAnswerIds ?: emptyList(), eventPayload ?: "", animationDurationMs)
        }

        override fun onEventTracked(eventPayload: String) {
            pageView.presenter!!.sendEvent(eventPayload)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            delegate.onVisibilityChanged(visible)
        }

        companion object {
            /**
             * Runs when the posted runnable fires. Each candidate is handed to the presenter in
             * order, with the execution context captured when the delayed action was registered.
             * The presenter is read at run time.
             */
            private fun runDelayedAction(
                delayedAction: DelayedAction,
                view: PageContainerHorizontalMultiPagesPageView,
                executionContext: ActionExecutor.ActionExecutionContext
            ) {
                for (nextActionCandidate in delayedAction.nextActionCandidates) {
                    val presenter = view.presenter!!
                    presenter.handleAction(nextActionCandidate, executionContext)
                }
            }
        }
    }
}
