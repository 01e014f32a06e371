package rendaria

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import androidx.core.graphics.PathParser.PathDataNode

/**
 * A path of a vector drawable with its paint (fill or stroke). [path] is the path as drawn, after
 * the matrix of its groups and of the viewport; a trim (trimPathStart/End/Offset, 0 to 1) cuts it.
 */
internal class PathModel {

    var name: String? = null
    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var trimPathStart = 0f
    var trimPathEnd = 1f
    var trimPathOffset = 0f

    /**
     * The path data drawn, and the one it morphs to (null when it does not morph).
     */
    var pathData: String? = null
        set(value) {
            field = value
            nodes = androidx.core.graphics.PathParser.createNodesFromPathData(value ?: "")
            sourcePath = PathParser.parse(value)
            path = Path(sourcePath)
        }
    var morphToPathData: String? = null

    var path: Path = Path()
        private set

    private var nodes: Array<PathDataNode> = emptyArray()
    private var sourcePath: Path = Path()
    private var matrix: Matrix? = null
    private var untrimmedPath: Path? = null

    fun applyMatrix(matrix: Matrix?) {
        this.matrix = matrix
        path = Path(sourcePath).apply { matrix?.let { transform(it) } }
    }

    /**
     * Moves the path toward [morphToPathData] by [ratio] (0: pathData, 1: morphToPathData), when
     * both have the same commands.
     */
    fun morph(ratio: Float) {
        val to = morphToPathData ?: return
        val toNodes = androidx.core.graphics.PathParser.createNodesFromPathData(to)
        val from = androidx.core.graphics.PathParser.createNodesFromPathData(pathData ?: "")
        if (!androidx.core.graphics.PathParser.canMorph(from, toNodes)) return
        androidx.core.graphics.PathParser.interpolatePathDataNodes(nodes, from, toNodes, ratio)
        sourcePath = Path().also { PathDataNode.nodesToPath(nodes, it) }
        applyMatrix(matrix)
    }

    fun hasTrimPath(): Boolean = trimPathStart != 0f || trimPathEnd != 1f

    /**
     * Cuts [path] to the trim; [resetTrimPath] gives the whole path back.
     */
    fun applyTrimPath() {
        val whole = path
        untrimmedPath = whole
        val measure = PathMeasure(whole, false)
        val length = measure.length
        val start = ((trimPathStart + trimPathOffset) % 1f) * length
        val end = ((trimPathEnd + trimPathOffset) % 1f).let { if (it == 0f && trimPathEnd > 0f) 1f else it } * length
        val trimmed = Path()
        if (start > end) {
            measure.getSegment(start, length, trimmed, true)
            measure.getSegment(0f, end, trimmed, true)
        } else {
            measure.getSegment(start, end, trimmed, true)
        }
        path = trimmed
    }

    fun resetTrimPath() {
        untrimmedPath?.let { path = it }
        untrimmedPath = null
    }

    /**
     * [path] moved by the offset and scaled from the top left of its bounds.
     */
    fun getTransformedPath(offsetX: Float, offsetY: Float, scaleX: Float, scaleY: Float): Path {
        val transformed = Path(path)
        transformed.offset(offsetX, offsetY)
        val bounds = android.graphics.RectF()
        transformed.computeBounds(bounds, true)
        transformed.transform(Matrix().apply { setScale(scaleX, scaleY, bounds.left, bounds.top) })
        return transformed
    }
}
