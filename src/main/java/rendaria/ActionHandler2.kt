/*
 * Declares a callback taking an action's type and value, plus the page container, page and
 * embedded view ids.
 */
package rendaria

interface ActionHandler2 {
    fun handleAction(
        actionType: String,
        actionValue: String,
        pageContainerId: String,
        pageId: String,
        embeddedViewId: String,
    )
}
