/*
 * Shows a horizontally paged container built from one inflated layout, with a pager of step pages,
 * optional static pages stacked behind it, background and foreground layer pages, and a loader
 * overlay. A presenter drives the view through the screen callbacks: it fills the pager, builds
 * the static pages and shows pages on the background and foreground layers. Pager scrolling
 * cross-fades the static pages, reports page changes to the presenter, and stops the old page
 * before starting the new one. The activity lifecycle pauses and resumes every layer through an
 * observer registered while the view is attached. bind must run before any page asks the delegate
 * for the placement request, flow or container id.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import rendaria.DynamicScreenGraph
import rendaria.HorizontalMultiPagesPagerAdapter
import rendaria.LayerNavigationFlow
import rendaria.LayerState
import rendaria.DynamicConfiguration.MultiPagePageContainer
import rendaria.DynamicConfiguration.Page
import rendaria.PlacementRequest
import kotlin.math.max

internal class PageContainerHorizontalMultiPagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by bind; the delegate getters read these with !! and throw until bind has run.
     */
    private var placementRequest: PlacementRequest? = null
    private var layerNavigationFlow: LayerNavigationFlow? = null
    private var pageContainer: MultiPagePageContainer? = null

    /**
     * View.inflate with a parent attaches the layout to this view and returns that parent, so this
     * must run before the findView initialisers below.
     */
    private val rootView = inflateLayout(this, R.layout.ds_page_container_horizontal_multi_pages_view)
    private val staticPagesContainer: FrameLayout = findView(R.id.ds_page_container_horizontal_multi_pages_view_static_pages_container)
    private val backgroundPage: PageContainerHorizontalMultiPagesPageView = findView(R.id.ds_page_container_horizontal_multi_pages_view_background_page)
    private val foregroundPage: PageContainerHorizontalMultiPagesPageView = findView(R.id.ds_page_container_horizontal_multi_pages_view_foreground_page)
    private val viewPager: PageContainerHorizontalMultiPagesViewPager = findView(R.id.ds_page_container_horizontal_multi_pages_view_view_pager)
    private val loaderContainer: View = findView(R.id.ds_page_container_horizontal_multi_pages_view_loader_container)
    private val loader: ProgressBar = findView(R.id.ds_page_container_horizontal_multi_pages_view_loader)
    private val presenter = createPlacementHandler()
    private val lifecycleObserver = createLifecycleObserver(context)
    /**
     * Each entry's index is the pager position it belongs to; rebuilt by setOptionalPages and
     * empty when there are no optional pages.
     */
    private val staticPageViews = mutableListOf<PageContainerHorizontalMultiPagesPageView>()
    /**
     * Created before pagerAdapter because the adapter is constructed with it; the same delegate is
     * passed to every page layer.
     */
    private val pageListener = createPageListener()
    private val pagerAdapter = HorizontalMultiPagesPagerAdapter(pageListener)
    private var listener: OnFinishListener? = null

    init {
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(createPageChangeListener())
        // Multiplying the spinner drawable by white tints the loader.
        loader.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
    }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {

            /**
             * Starting at -1 makes the first onPageScrolled call count as a page change, which
             * starts the first page without stopping any.
             */
            private val noPosition = -1
            private var currentPosition = noPosition

            /**
             * Picks which static page to show during a drag: it switches when the offset passes
             * the halfway point. Example: with currentPosition 2, position 2 and offset 0.6 gives
             * 3; dragging back from 3 reports position 2, and with lastPosition 3 an offset of 0.7
             * still gives 3 while 0.4 gives 2.
             */
            private fun calculatePosition(position: Int, positionOffset: Float): Int {
                val lastPosition = if (currentPosition < 0) 0 else currentPosition
                return when {
                    lastPosition == position -> when {
                        positionOffset > 0.5f -> position + 1
                        else -> position
                    }

                    lastPosition == position + 1 && positionOffset >= 0.5f -> position + 1
                    else -> position
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (staticPageViews.isNotEmpty()) {
                    val positionToApplyFade: Int = calculatePosition(position, positionOffset)
                    val currentStaticPageView = staticPageViews.getOrNull(positionToApplyFade)
                    updateStaticPageVisibility(positionToApplyFade)

                    val backgroundView = staticPageViews.getOrNull(position)
                    val foregroundView = if (position + 1 < staticPageViews.size) staticPageViews[position + 1] else null

                    // Both alphas are max(4x - 3, 0), with x = 1 - offset or x = offset. At offset
                    // 0.1 the background is 0.6 and the foreground is 0; between 0.25 and 0.75
                    // both are 0, so the static pages never overlap visibly.
                    val backgroundAlpha = max(((1 - positionOffset) * 2 - 1) * 2 - 1, 0f)
                    val foregroundAlpha = max((positionOffset * 2 - 1) * 2 - 1, 0f)

                    backgroundView?.setViewsAlpha(backgroundAlpha)
                    foregroundView?.setViewsAlpha(foregroundAlpha)

                    // The single static page left visible takes the alpha of the side it belongs
                    // to, so it fades out before the swap and fades in after it.
                    if (positionOffset > 0.5f) {
                        currentStaticPageView?.setViewsAlpha(foregroundAlpha)
                    } else {
                        currentStaticPageView?.setViewsAlpha(backgroundAlpha)
                    }
                }

                // The rest runs only when the pager's left position changes. On a backward swipe
                // this happens as soon as the drag starts, because position is the leftmost
                // visible page.
                if (currentPosition == position) return

                // Requires the hosting context to be a PageContainerActivity with a non-null page
                // container; otherwise the cast or !! throws.
                val pageContainer = (context as PageContainerActivity).getPageContainer()!!
                // On the first call the presenter receives -1 as the old position.
                presenter.onPageChanged(pageContainer as MultiPagePageContainer, currentPosition, position)

                val oldPosition = currentPosition
                val newPosition = position

                currentPosition = position

                if (oldPosition != noPosition) {
                    pagerAdapter.getPage(oldPosition).stopPage()
                    // Bounds check because there may be fewer static pages than pager pages, or
                    // none.
                    if (oldPosition >= 0 && oldPosition < staticPageViews.size) {
                        staticPageViews[oldPosition].stopPage()
                    }
                }

                pagerAdapter.getPage(newPosition).startPage()
                if (newPosition >= 0 && newPosition < staticPageViews.size) {
                    staticPageViews[newPosition].startPage()
                }
            }

            /**
             * Leaves exactly one static page VISIBLE, or none when the position has no static
             * page.
             */
            private fun updateStaticPageVisibility(position: Int) {

                for (i in 0 until staticPageViews.size) {
                    val pageView = staticPageViews[i]
                    if (i == position) {
                        pageView.visibility = View.VISIBLE
                    } else {
                        pageView.visibility = View.GONE
                    }
                }
            }

            /**
             * Page changes are detected in onPageScrolled, so these two callbacks do nothing.
             */
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageSelected(position: Int) = Unit
        }
    }

    /**
     * Stores the values the delegate getters return and hands the container to the presenter.
     */
    fun bind(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: MultiPagePageContainer
    ) {
        this.placementRequest = placementRequest
        this.layerNavigationFlow = layerNavigationFlow
        this.pageContainer = pageContainer
        presenter.setPageContainer(pageContainer)
    }

    private fun createLifecycleObserver(context: Context): DefaultLifecycleObserver {
        return object : DefaultLifecycleObserver {
            /**
             * Resumes every layer, then reports the pager's current item to the presenter as the
             * active step.
             */
            override fun onResume(owner: LifecycleOwner) {
                backgroundPage.resumePage()
                foregroundPage.resumePage()
                staticPageViews.forEach { it.resumePage() }
                pagerAdapter.resume()
                presenter.onActivityStepChanged(context as Activity, currentStepIndex)
            }

            override fun onPause(owner: LifecycleOwner) {
                backgroundPage.pausePage()
                foregroundPage.pausePage()
                staticPageViews.forEach { it.pausePage() }
                pagerAdapter.pause()
                presenter.onActivityPaused(context as Activity)
            }
        }
    }

    /**
     * All four handlers are called before combining, so every layer gets the close even when an
     * earlier one handled it; returns true if any did.
     */
    fun close(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        val pageCloseHandled = pagerAdapter.handleClose(viewPager.currentItem, closeActionBehaviour)
        val staticPagesCloseHandled = closeStaticPages(closeActionBehaviour)
        val foregroundPageCloseHandled = foregroundPage.handleClose(closeActionBehaviour)
        val backgroundPageCloseHandled = backgroundPage.handleClose(closeActionBehaviour)
        return pageCloseHandled || staticPagesCloseHandled || foregroundPageCloseHandled || backgroundPageCloseHandled
    }

    /**
     * The presenter talks back to this view only through the screen callbacks and also receives
     * the graph's step navigation observer.
     */
    private fun createPlacementHandler(): PageContainerHorizontalMultiPagesContract.HorizontalMultiPagesPresenter {
        return PageContainerHorizontalMultiPagesPresenter(
            createPlacementCallbacks(),
            DynamicScreenGraph.getStepNavigationObserver()
        )
    }

    private fun createPlacementCallbacks() =
        object : PageContainerHorizontalMultiPagesContract.HorizontalMultiPagesScreen {

            // A view counts as displayed when it and all of its parents are visible.
            private fun isViewDisplayed(view: View?): Boolean {
                if (view == null) {
                    return false
                }
                if (view.visibility != View.VISIBLE) {
                    return false
                }
                // A view with no parent counts as displayed once its own visibility is VISIBLE; a
                // parent that is not a View ends the walk.
                val parent: ViewParent = view.parent ?: return true
                return if (parent is View) isViewDisplayed(parent) else true
            }

            // Renders the page on the background layer and binds its step indicators to the pager
            // so they follow swipes.
            override fun showNextPage(backgroundPage: Page) {
                this@PageContainerHorizontalMultiPagesView.backgroundPage.showPage(
                    LayerState.BACKGROUND,
                    null,
                    backgroundPage,
                    pageListener
                )
                this@PageContainerHorizontalMultiPagesView.backgroundPage.getStepIndicatorViews().forEach {
                    it.setViewPager(viewPager)
                }
            }

            override fun setPages(pages: List<Page>) {
                pagerAdapter.setPages(pages)
            }

            override fun finish(finishAffinity: Boolean) {
                listener?.onFinish(finishAffinity)
            }

            /**
             * Checks whether the given view resource ID is present and visible in the UI for the specified page.
             *
             * The layers are checked in this order:
             * 1. Sequential page
             * 2. Static page
             * 3. Foreground layer
             *
             * If the viewId is found on a layer, its visibility is returned instantly.
             */
            override fun hasViewForStep(
                step: Int,
                @IdRes viewId: Int
            ): Boolean {
                pagerAdapter.getPage(step).findViewById<View>(viewId)?.let {
                    return isViewDisplayed(it)
                }
                staticPageViews.getOrNull(step)?.findViewById<View>(viewId)?.let {
                    return isViewDisplayed(it)
                }
                foregroundPage.findViewById<View>(viewId)?.let {
                    return isViewDisplayed(it)
                }
                // Reached only when no layer contains the id.
                return false
            }

            // Same as showNextPage, but for the foreground layer.
            override fun showPreviousPage(foregroundPage: Page) {
                this@PageContainerHorizontalMultiPagesView.foregroundPage.showPage(
                    LayerState.FOREGROUND,
                    null,
                    foregroundPage,
                    pageListener
                )
                this@PageContainerHorizontalMultiPagesView.foregroundPage.getStepIndicatorViews().forEach {
                    it.setViewPager(viewPager)
                }
            }

            // Rebuilds the static pages from scratch; null or an empty list leaves none. Each view
            // gets its list index, matching its pager position, and pages!! cannot fail because
            // repeat runs zero times when pages is null.
            override fun setOptionalPages(pages: List<Page>?) {
                staticPagesContainer.removeAllViews()
                staticPageViews.clear()
                repeat(pages.orEmpty().size) {
                    PageContainerHorizontalMultiPagesPageView(context)
                        .apply {
                            this.showPage(
                                LayerState.STATIC,
                                it,
                                pages!![it],
                                pageListener
                            )
                            staticPageViews.add(this)
                            staticPagesContainer.addView(this)
                        }
                }
            }

            // Turns user swiping of the pager on or off; programmatic setCurrentItem calls from
            // the delegate are separate.
            override fun setUserSwipeable(viewPagerUserSwipeable: Boolean) {
                viewPager.setPagingEnabled(viewPagerUserSwipeable)
            }
        }

    /**
     * Every static page receives handleClose even after one returns true, because the call is made
     * before the result is ORed into isClosed.
     */
    private fun closeStaticPages(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        var isClosed = false
        staticPageViews.forEach {
            val pageCloseHandled = it.handleClose(closeActionBehaviour)
            isClosed = isClosed || pageCloseHandled
        }
        return isClosed
    }

    /**
     * The step index is always the pager's current item.
     */
    private val currentStepIndex: Int
        get() = viewPager.currentItem

    private fun createPageListener(): PageContainerHorizontalMultiPagesPageView.Delegate {
        return object : PageContainerHorizontalMultiPagesPageView.Delegate {
            /**
             * Shows the loader overlay when a page reports visible and hides it otherwise.
             */
            override fun onVisibilityChanged(visible: Boolean) {
                loaderContainer.visibility = if (visible) View.VISIBLE else View.GONE
            }

            /**
             * Pages register their actions with the presenter, keyed by layer and, for static
             * pages, by index.
             */
            override fun configureLayers(layerState: LayerState, index: Int?, actions: List<Action>) {
                presenter.registerStepActions(layerState, index, actions)
            }

            /**
             * Advances one item from the given index, for example from index 2 to item 3.
             */
            override fun goToNextStep(index: Int) {
                viewPager.setCurrentItem(index + 1)
            }

            /**
             * Sets the duration the pager uses for its scroll animation.
             */
            override fun startAnimation(animationDurationMs: Int?) {
                viewPager.setAnimationDurationMs(animationDurationMs)
            }

            /**
             * Throws IllegalStateException when called from position 0, since there is no earlier
             * step.
             */
            override fun goToPreviousStep(position: Int) {
                val index = position - 1
                check(index >= 0) { "Cannot scroll to $index" }
                viewPager.setCurrentItem(index)
            }

            override fun goToLastStep() {
                // The adapter is set in init, so !! holds; with an empty adapter this requests
                // item -1.
                val adapter = viewPager.adapter!!
                viewPager.setCurrentItem(adapter.count - 1)
            }

            /**
             * Throws until bind has supplied the container.
             */
            override fun getPageContainerId() = pageContainer!!.uuid

            override fun getPlacementRequest(): PlacementRequest {
                return placementRequest!!
            }

            override fun getLayerNavigationFlow(): LayerNavigationFlow {
                return layerNavigationFlow!!
            }

            override fun getCurrentStepIndex() = currentStepIndex

            /**
             * The skip is reported for the pager's current item, not for whichever layer raised
             * it.
             */
            override fun onOnBoardingSkipped(
                onBoardingSkipReason: Listener.OnBoardingSkipReason,
                sku: String?,
                finishAffinity: Boolean
            ) {
                val stepIndex = currentStepIndex
                presenter.skipStep(stepIndex, onBoardingSkipReason, sku, finishAffinity)
            }
        }
    }

    /**
     * Observers added to a lifecycle are brought up to its current state, so attaching to a
     * resumed activity immediately triggers onResume. Requires the context to be an
     * AppCompatActivity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Removing the observer on detach stops a detached view from reacting to the activity's
     * lifecycle.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)
    }

    /**
     * The cast to T is unchecked and is taken from the declared type of the field being
     * initialised.
     */
    private fun <T : View> findView(@IdRes id: Int): T {
        return rootView.findViewById(id)
    }

    private fun inflateLayout(viewGroup: ViewGroup, @LayoutRes layoutRes: Int): View {
        return View.inflate(viewGroup.context, layoutRes, viewGroup)
    }

    /**
     * Passing null stops finish from being forwarded.
     */
    fun setListener(listener: OnFinishListener?) {
        this.listener = listener
    }

    /**
     * Receives the presenter's finish request along with its finishAffinity flag.
     */
    internal interface OnFinishListener {
        fun onFinish(finishAffinity: Boolean)
    }
}
