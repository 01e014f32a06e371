/*
 * Pushes a multi-page container configuration onto the screen and forwards activity and
 * page-change events to a StepNavigationObserver. setPageContainer stores the container, sets the
 * overlapping and static page lists, shows the foreground page through showPreviousPage and the
 * background page through showNextPage, and then applies the container's swipe flag. Pause,
 * step-change and page-change calls go straight to the observer, and skipStep finishes the screen.
 * Step actions are kept in a per-layer map keyed by step index.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesContract.HorizontalMultiPagesPresenter
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesContract.HorizontalMultiPagesScreen
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OnBoardingSkipReason
import rendaria.DynamicConfiguration.MultiPagePageContainer
import rendaria.LayerState
import rendaria.StepNavigationObserver
import java.util.Collections

internal class PageContainerHorizontalMultiPagesPresenter(
    private val screen: HorizontalMultiPagesScreen,
    private val manager: StepNavigationObserver
) : HorizontalMultiPagesPresenter {

    private var pageContainer: MultiPagePageContainer? = null
    /**
     * Outer key is the layer and inner key is the step index, which may be null. Registering again
     * for the same layer and step replaces the earlier list.
     */
    private val actionsByLayer = hashMapOf<LayerState, MutableMap<Int?, List<Action>>>()

    private fun isUserSwipeable(pageContainer: MultiPagePageContainer): Boolean {
        return pageContainer.isSwipeable
    }

    private fun updateScreen(pageContainer: MultiPagePageContainer) {
        screen.setPages(pageContainer.overlappingPages)
        screen.setOptionalPages(pageContainer.staticPages)
        pageContainer.foregroundPage.let {
            screen.showPreviousPage(it)
        }

        pageContainer.backgroundPage.let {
            screen.showNextPage(it)
        }
    }

    override fun skipStep(stepIndex: Int, onBoardingSkipReason: OnBoardingSkipReason, sku: String?, finishAffinity: Boolean) {
        screen.finish(finishAffinity)
    }

    override fun onActivityPaused(activity: Activity) = manager.notifyNavigationStarted()
    override fun onActivityStepChanged(activity: Activity, stepIndex: Int) = manager.notifyStepChanged(stepIndex)
    override fun registerStepActions(layer: LayerState, stepIndex: Int?, actions: List<Action>) {
        // Creates the inner map the first time a layer is seen, which is what lets the !! on the
        // next line hold.
        if (!actionsByLayer.containsKey(layer)) {
            actionsByLayer[layer] = hashMapOf()
        }
        val stepsForLayer = actionsByLayer[layer]!!
        // The list is copied before it is wrapped. Later changes the caller makes to its own list
        // do not reach the stored one, and the stored list throws UnsupportedOperationException on
        // mutation.
        val unmodifiableActions = Collections.unmodifiableList(ArrayList(actions))
        stepsForLayer[stepIndex] = unmodifiableActions
        actionsByLayer[layer] = stepsForLayer
    }

    /**
     * The page lists and the shown pages are set first, and the swipe flag is applied after them.
     */
    override fun setPageContainer(pageContainer: MultiPagePageContainer) {
        this.pageContainer = pageContainer
        updateScreen(pageContainer)
        screen.setUserSwipeable(isUserSwipeable(pageContainer))
    }

    override fun onPageChanged(pageContainer: MultiPagePageContainer, lastIndex: Int, stepIndex: Int) = manager.notifyPageContainerChanged(pageContainer, lastIndex, stepIndex)
}
