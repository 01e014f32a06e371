/*
 * Declares the two sides of a horizontal multi-page container. One is a handler that receives
 * lifecycle calls, actions, events and survey answers; the other is a view it can query and drive
 * through step moves, animation, videos and delayed actions.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import rendaria.ActionExecutor.ActionExecutionContext
import org.json.JSONException

internal interface HorizontalMultiPagesContract {

    interface PageContainerActionHandler {

        fun onPageReady()
        fun handleAction(action: Action, executionContext: ActionExecutionContext)
        fun sendEvent(eventPayload: String)
        /**
         * Callers must handle JSONException, which this declaration allows to escape.
         */
        @Throws(JSONException::class)
        fun sendEmbeddedUiEvent(embeddedUiId: String, actionType: String, actionValue: String)
        /**
         * Unlike NextActionExecutor.executeNextStep, the question id, answers and payload are
         * non-null here; only the animation duration may be null.
         */
        fun submitSurveyAnswer(surveyQuestionId: String, surveyAnswerIds: List<String>, eventPayload: String, animationDurationMs: Int?)
        fun startPage()
        fun clearState()
        fun resumePage()
        fun stopPage()
        fun pausePage()
        fun refreshActions()
        fun executeAction(action: Action)

    }

    interface PageContainerView {
        fun getCurrentStepIndex(): Int
        fun startAnimation(durationMs: Int?)
        fun goToNextStep(currentStepIndex: Int)
        fun startVideos()
        fun hasTargetView(targetResId: Int): Boolean
        fun cancelDelayedActions()
        fun goToPreviousStep(currentStepIndex: Int)
        fun pauseVideos()
        fun postDelayedActions()
        fun goToLastStep()
    }
}
