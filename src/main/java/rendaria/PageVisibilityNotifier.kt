/*
 * Declares display and dismissal callbacks for pages, identified by uuids and capability strings.
 */
package rendaria

internal interface PageVisibilityNotifier {

    fun notifyPageDisplayed(page: Page)

    fun notifyPageDismissed(page: Page)

    data class Page(
        val pageUuid: String,
        val pageContainerUuid: String,
        val pageCapabilities: Set<String>) {
    }
}
