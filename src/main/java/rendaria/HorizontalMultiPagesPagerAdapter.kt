package rendaria

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

/**
 * The moving pages of a horizontal multi-page container, one per step. A step's page view is made
 * the first time the pager shows it and kept afterwards, so its state survives scrolling away.
 */
internal class HorizontalMultiPagesPagerAdapter(
    private val delegate: PageContainerHorizontalMultiPagesPageView.Delegate
) : PagerAdapter() {

    private var pages: List<DynamicConfiguration.Page> = emptyList()
    private val pageViews = HashMap<Int, PageContainerHorizontalMultiPagesPageView>()

    fun setPages(pages: List<DynamicConfiguration.Page>) {
        this.pages = pages
        pageViews.clear()
        notifyDataSetChanged()
    }

    /**
     * The page view of [position]; the pager must have shown it.
     */
    fun getPage(position: Int): PageContainerHorizontalMultiPagesPageView =
        checkNotNull(pageViews[position]) { "No page view at position $position" }

    fun resume() {
        pageViews.values.forEach { it.resumePage() }
    }

    fun pause() {
        pageViews.values.forEach { it.pausePage() }
    }

    fun handleClose(position: Int, closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean =
        pageViews[position]?.handleClose(closeActionBehaviour) ?: false

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = pageViews.getOrPut(position) {
            PageContainerHorizontalMultiPagesPageView(container.context).also {
                it.showPage(LayerState.MOVING, position, pages[position], delegate)
            }
        }
        container.addView(pageView)
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
