/*
 * Declares the two sides of a presenter and screen pair for a horizontally paged container. The
 * presenter receives the container configuration, page changes, skip requests, activity events and
 * per-layer step actions. It drives the screen, which sets page lists, shows pages forward or
 * back, finishes, toggles user swiping and reports whether a step has a given view.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OnBoardingSkipReason
import rendaria.DynamicConfiguration
import rendaria.LayerState

internal interface PageContainerHorizontalMultiPagesContract {

    interface HorizontalMultiPagesPresenter {
        fun setPageContainer(pageContainer: DynamicConfiguration.MultiPagePageContainer)
        /**
         * Both indexes come from the caller and are passed on together with the container that
         * changed.
         */
        fun onPageChanged(pageContainer: DynamicConfiguration.MultiPagePageContainer, lastIndex: Int, stepIndex: Int)
        fun skipStep(stepIndex: Int, onBoardingSkipReason: OnBoardingSkipReason, sku: String?, finishAffinity: Boolean)
        fun onActivityPaused(activity: Activity)
        fun onActivityStepChanged(activity: Activity, stepIndex: Int)
        /**
         * stepIndex may be null, so a layer can hold an action list that is not tied to any step.
         */
        fun registerStepActions(layer: LayerState, stepIndex: Int?, actions: List<Action>)
    }

    interface HorizontalMultiPagesScreen {
        fun setPages(pages: List<DynamicConfiguration.Page>)
        fun setOptionalPages(pages: List<DynamicConfiguration.Page>?)
        fun showNextPage(page: DynamicConfiguration.Page)
        fun showPreviousPage(page: DynamicConfiguration.Page)
        fun finish(finishAffinity: Boolean)
        fun setUserSwipeable(viewPagerUserSwipeable: Boolean)
        fun hasViewForStep(stepIndex: Int, targetResId: Int): Boolean
    }
}
