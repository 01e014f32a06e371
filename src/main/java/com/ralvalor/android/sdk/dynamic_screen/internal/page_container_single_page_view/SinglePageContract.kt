/*
 * Pairs the page presenter with the screen it drives. The presenter runs actions and follows the
 * Activity lifecycle, and it calls back into the screen to get its entry action, start or pause
 * videos, post or cancel delayed actions, and finish.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import rendaria.ActionExecutor
import org.json.JSONException

internal interface SinglePageContract {
    interface SinglePagePresenter {
        fun dispatchAction(action: Action, executionContext: ActionExecutor.ActionExecutionContext)
        /**
         * A JSONException is not caught here and reaches the caller.
         */
        @Throws(JSONException::class)
        fun sendEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String)
        fun runScreenAction()
        fun onResume(activity: Activity)
        fun onPause(activity: Activity)
        fun onDestroy()
        fun executeAction(action: Action)
    }

    interface SinglePageScreen {
        /**
         * A null result means runScreenAction has nothing to run.
         */
        fun getAction(): Action?
        fun postDelayedActions()
        fun pauseVideos()
        fun cancelDelayedActions()
        fun startVideos()
        fun finish(finishAffinity: Boolean)
    }
}
