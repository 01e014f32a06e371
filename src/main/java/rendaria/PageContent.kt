package rendaria

/**
 *  Content to display in the page.
 */
sealed class PageContent {
    /**
     * Simple text content.
     */
    internal class TextContent(val content: String) : PageContent()

    /**
     * Layout content from the resource id.
     */
    internal class LayoutResContent(val layoutRes: Int) : PageContent()
}
