package rendaria

import android.graphics.Path
import androidx.core.graphics.PathParser.PathDataNode

/**
 * Builds a [Path] from SVG path data node by node, the way older vector drawables were drawn.
 */
internal object LegacyPathParser {
    fun parse(pathData: String?): Path {
        val path = Path()
        PathDataNode.nodesToPath(androidx.core.graphics.PathParser.createNodesFromPathData(pathData ?: ""), path)
        return path
    }
}
