package rendaria

import android.graphics.Path

/**
 * Builds a [Path] from SVG path data ("M0,0 L10,10 Z").
 */
internal object PathParser {
    fun parse(pathData: String?): Path = androidx.core.graphics.PathParser.createPathFromPathData(pathData ?: "")
}
