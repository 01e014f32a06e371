/*
 * Walks a view hierarchy depth-first in child order and collects every view whose runtime class is
 * exactly the requested one.
 */
package rendaria

import android.view.View
import android.view.ViewGroup

object ViewCollector {
    private fun <T : View> collectViewsRecursive(
        view: View,
        collectedViews: MutableList<T>,
        clazz: Class<T>
    ) {
        // Matching is by exact class, so searching for TextView skips a Button. A matching
        // ViewGroup's children are not searched.
        if (view.javaClass == clazz) {
            collectedViews.add(view as T)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectViewsRecursive(view.getChildAt(i), collectedViews, clazz)
            }
        }
    }

    fun <T : View> collectViews(rootView: View, clazz: Class<T>): List<T> {
        val collectedViews = ArrayList<T>()
        collectViewsRecursive(rootView, collectedViews, clazz)
        return collectedViews
    }
}
