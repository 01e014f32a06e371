/*
 * Installs the behaviour of one step page of a horizontal multi-page container on its views,
 * adding fade-on-scroll and the three step-navigation actions to what ActionBinder binds. A fade
 * target is looked up once and handed to the FadeOnScrollCallback, or reported through
 * errorManager when missing. Each step action is bound as a click listener that builds a new
 * execution context per click and passes the action to actionExecutor. Next and previous steps
 * aimed at the back button are instead given straight to addOn.executeAction at install time.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.FadeOnScrollAction
import com.ralvalor.android.sdk.dynamic_screen.action.GoToLastStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction
import com.ralvalor.android.sdk.dynamic_screen.action.PreviousStepAction
import com.ralvalor.android.sdk.dynamic_screen.main.Error
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActionBinder
import rendaria.ActionExecutor
import rendaria.ActionHandler
import rendaria.DynamicConfigurationSynchronizationManager
import rendaria.ErrorManager
import rendaria.InputInternalManager
import rendaria.OperationListener
import rendaria.PlacementRequest
import rendaria.QuestionAnswerStore
import rendaria.ThrottledClickListener
import rendaria.UuidManager

/**
 * stepIndex is used only in the fade error message, so a null index prints as null there.
 */
internal class HorizontalMultiPagesStepPageView(
    activity: Activity,
    actionExecutor: ActionExecutor,
    addOn: ActionBinder.AddOn,
    errorManager: ErrorManager,
    listener: Listener,
    container: ViewGroup,
    layerOperationManager: OperationListener,
    placementRequest: PlacementRequest,
    pageContainerUuid: String,
    inAppProvider: ActionBinder.InAppProvider2,
    inputManager: InputInternalManager,
    surveyInternalManager: QuestionAnswerStore,
    dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
    uuidManager: UuidManager,
    private val horizontalMultiPageContainerAddOn: FadeOnScrollCallback,
    private val stepIndex: Int?
) : ActionBinder(
    activity,
    actionExecutor,
    addOn,
    listener,
    container,
    inAppProvider,
    inputManager,
    layerOperationManager,
    surveyInternalManager,
    dynamicConfigurationSynchronizationManager,
    uuidManager,
    placementRequest,
    pageContainerUuid
) {

    /**
     * Kept here because ErrorManager is not passed on to ActionBinder.
     */
    private val errorManager = errorManager

    /**
     * Receives each fade-on-scroll view found in container; what fading does is left to the
     * implementation.
     */
    interface FadeOnScrollCallback {
        fun fadeView(view: View)
    }

    /**
     * The chain is created new on each call, and the calls happen inside click handlers, so each
     * click gets its own OperationChain; origin defaults to USER, the only value used in this
     * class.
     */
    private fun createExecutionContext(
        installationContext: ActionHandler.InstallationContext,
        operationOrigin: Listener.OperationLayer.OperationOrigin = Listener.OperationLayer.OperationOrigin.USER
    ): ActionExecutor.ActionExecutionContext {
        return ActionExecutor.ActionExecutionContext(
            installationContext.pageContainerId,
            installationContext.pageId,
            Action.OperationChain(uuidManager, operationOrigin)
        )
    }

    /**
     * Runs once per installed action; any action other than these four is left to ActionBinder.
     */
    override fun handleAction(
        action: Action,
        installationContext: ActionHandler.InstallationContext
    ) {
        when (action) {
            is FadeOnScrollAction -> applyFadeOnScroll(action)
            is GoToLastStepAction -> bindGoToLastStepClick(action, installationContext)
            is NextStepAction -> bindNextStepClick(action, installationContext)
            is PreviousStepAction -> bindPreviousStepClick(action, installationContext)
            else -> super.handleAction(action, installationContext)
        }
    }

    private fun applyFadeOnScroll(fadeOnScrollAction: FadeOnScrollAction) {
        val targetView = container.findViewById<View>(fadeOnScrollAction.targetResId)
        // A missing view is reported instead of thrown, for example "Cannot find fadeOnScroll view
        // on <uuid> stepIndex 2", and the callback is not called.
        if (targetView == null) {
            errorManager.reportError(
                Error.Type.OnBoardingFailed,
                "Cannot find fadeOnScroll view on $pageContainerUuid stepIndex $stepIndex"
            )
        } else {
            horizontalMultiPageContainerAddOn.fadeView(targetView)
        }
    }

    private fun bindGoToLastStepClick(
        goToLastStepAction: GoToLastStepAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        val targetResId = goToLastStepAction.getTargetResId()
        // check throws IllegalStateException with this message, so a go-to-last action aimed at
        // the back button fails here instead of being bound.
        check (targetResId != R.id.ds_back_button_id) { "GoToLastStep should not target back button" }

        // The context is built at click time, not bind time, from the installation's container and
        // page ids.
        container.findViewById<View>(targetResId).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(goToLastStepAction, executionContext)
            }
        })
    }

    private fun bindNextStepClick(
        nextStepAction: NextStepAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        val targetResId = nextStepAction.getTargetResId()

        // A back-button target gets no click listener; the action is given to addOn immediately,
        // during installation.
        if (targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(nextStepAction)
            return
        }

        container.findViewById<View>(targetResId).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(nextStepAction, executionContext)
            }
        })
    }

    private fun bindPreviousStepClick(
        previousStepAction: PreviousStepAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        val targetResId = previousStepAction.getTargetResId()

        // This follows the same back-button rule as the next step: hand off at install time and
        // bind nothing.
        if (targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(previousStepAction)
            return
        }

        container.findViewById<View>(targetResId).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(previousStepAction, executionContext)
            }
        })
    }

}
