/*
 * Inflates layout content, from a parsed XML resource or a raw string, into a root view group.
 */
package rendaria

import android.content.res.XmlResourceParser
import android.view.ViewGroup

interface LayoutInflater2 {
    fun inflate(layoutContent: XmlResourceParser, root: ViewGroup)
    fun inflate(layoutContent: String, root: ViewGroup)
}
