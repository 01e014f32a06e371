/*
 * Hosts at most one page-container view at a time, built from a
 * DynamicConfiguration.PageContainer. showPage clears the old child and picks a single-page or
 * horizontal multi-page view from the container subtype. It binds that view and wraps the caller's
 * CloseListener in a matching adapter. handleCloseAction then forwards close requests to that
 * child, so showPage must run first.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import rendaria.DynamicConfiguration
import rendaria.LayerNavigationFlow
import rendaria.PlacementRequest

internal class PageContainerView @JvmOverloads constructor(context: Context,
                                 attrs: AttributeSet? = null,
                                 defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Adapts the single-page view's finish callback to CloseListener, passing finishAffinity
     * through unchanged.
     */
    private class SinglePageCloseAdapter(private val listener: CloseListener) : PageContainerSinglePageView.SinglePageViewListener {
        override fun finish(finishAffinity: Boolean) {
            listener.onFinished(finishAffinity)
        }
    }

    /**
     * Adapts the multi-page view's finish callback to CloseListener, passing finishAffinity
     * through unchanged.
     */
    private class MultiPagesCloseAdapter(private val listener: CloseListener) : PageContainerHorizontalMultiPagesView.OnFinishListener {
        override fun onFinish(finishAffinity: Boolean) {
            listener.onFinished(finishAffinity)
        }
    }

    /**
     * Receives finish requests from whichever child view is currently shown.
     */
    interface CloseListener {
        fun onFinished(finishAffinity: Boolean)
    }

    /**
     * Last container passed to showPage; stays null until the first call.
     */
    var pageContainer: DynamicConfiguration.PageContainer? = null
        private set

    fun showPage(placementRequest: PlacementRequest,
                 layerNavigationFlow: LayerNavigationFlow,
                 pageContainer: DynamicConfiguration.PageContainer,
                 listener: CloseListener) {

        this.pageContainer = pageContainer
        // Removing the previous child keeps getChildAt(0) in handleCloseAction pointing at the
        // view built below.
        removeAllViews()

        val view: ViewGroup
        // With no else branch, view is definitely assigned only because these two subtypes cover
        // every PageContainer the compiler accepts here.
        when (pageContainer) {
            is DynamicConfiguration.SinglePagePageContainer -> {
                val pageContentView = PageContainerSinglePageView(context)
                pageContentView.bindPlacement(placementRequest, layerNavigationFlow, pageContainer)
                pageContentView.setListener(SinglePageCloseAdapter(listener))
                view = pageContentView
            }
            is DynamicConfiguration.MultiPagePageContainer -> {
                val multiPagesView = PageContainerHorizontalMultiPagesView(context)
                multiPagesView.bind(placementRequest, layerNavigationFlow, pageContainer)
                multiPagesView.setListener(MultiPagesCloseAdapter(listener))
                view = multiPagesView
            }
        }
        // The child fills this FrameLayout in both directions.
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)
    }

    fun handleCloseAction(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        // With no child, for example before any showPage call, the close request is reported as
        // not handled.
        val child = getChildAt(0) ?: return false

        // The two child types expose closing under different method names; any other child makes
        // error() throw an IllegalStateException.
        return when (child) {
            is PageContainerSinglePageView -> child.handleCloseAction(closeActionBehaviour)
            is PageContainerHorizontalMultiPagesView -> child.close(closeActionBehaviour)
            else -> error("Try to execute back action on a view which is neither PageContainerSinglePageView nor " +
                    "PageContainerHorizontalMultiPagesView.")
        }
    }

}
