/*
 * Defines the contract between the page container activity and its presenter. The activity
 * forwards lifecycle, permission, retry and back events through PageContainerLifecycle. The
 * presenter drives the view through PageContainerScreen, mainly by pushing a ScreenStatus whenever
 * synchronization or navigation state changes.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import rendaria.DynamicConfiguration
import rendaria.LayerNavigationFlow
import rendaria.PlacementRequest

internal interface PageContainerActivityContract {

    /**
     * Aims to handle lifecycle events.
     */
    interface PageContainerLifecycle {

        fun onCreate(savedInstanceStateNull: Boolean)

        fun onScreenPaused(activity: Activity)

        fun onScreenResumed(activity: Activity)

        fun onPermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

        fun onStop()

        fun onRetry()

        fun onBackPressed()
    }

    /**
     * Describes the screen behaviour.
     * Interested people: the presenter.
     */
    interface PageContainerScreen {

        /**
         * Receives the close action behaviour the screen was started with; the presenter calls it
         * on back press.
         */
        fun canClose(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean

        fun finishActivity(finishAffinity: Boolean)

        fun showCustomUi(pageContainerCustomUi: PageContainerCustomUi)

        fun showStatus(status: ScreenStatus)
    }

    /**
     * A sealed set of states, so a `when` over them in the view must handle all three.
     */
    sealed class ScreenStatus {

        object Idle :
            ScreenStatus()

        /**
         * As a data class, two Loaded values are equal only when request, flow and container are
         * all equal.
         */
        data class Loaded(
            val placementRequest: PlacementRequest,
            val layerNavigationFlow: LayerNavigationFlow,
            val pageContainer: DynamicConfiguration.PageContainer) : ScreenStatus()

        /**
         * The presenter also uses this state when the configuration is synchronized but no
         * navigation flow is current yet.
         */
        object Synchronizing :
            ScreenStatus()
    }
}
