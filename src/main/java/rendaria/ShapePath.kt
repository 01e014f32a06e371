package rendaria

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

/**
 * The paint uses CLEAR mode, so drawing this shape erases the destination pixels under it.
 */
class ShapePath {
    var name: String? = null
    var pathData: String? = null
    private var parsedPath: Path? = null
    var transformedPath = Path()
    var paint =  Paint().apply {
                    this.isAntiAlias = true
                    this.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                 }

    fun parsePath(useLegacyParser: Boolean) {

        parsedPath = if (useLegacyParser) LegacyPathParser.parse(pathData) else PathParser.parse(pathData)

        // Create a copy instead of assigning parsedPath not to change reference
        transformedPath = Path(parsedPath)
    }

    fun applyMatrix(matrix: Matrix?) {

        // Apply the transformation from the parsed source path, not from a previously transformed one
        transformedPath = Path(parsedPath)

        // The matrix must not be null; a null value throws NullPointerException.
        transformedPath.transform(matrix!!)
    }

    fun buildTransformedPath(offsetX: Float, offsetY: Float, scaleX: Float, scaleY: Float): Path {

        // Works on a copy, so repeated calls do not stack offset and scale on transformedPath.
        val path = Path(transformedPath)
        path.offset(offsetX, offsetY)
        val matrix = createScaleMatrix(path, scaleX, scaleY)
        path.transform(matrix)

        return path
    }

    /**
     * The pivot is the top-left of the bounds of the path it is given. Example: bounds left 10,
     * top 20, scale 2: point (15, 20) maps to (20, 20).
     */
    fun createScaleMatrix(srcPath: Path, scaleX: Float, scaleY: Float): Matrix {

        val matrix = Matrix()
        val rectF = RectF()
        srcPath.computeBounds(rectF, true)

        // Scale around the top left corner of the path bounds
        matrix.setScale(
                scaleX,
                scaleY,
                rectF.left,
                rectF.top)

        return matrix
    }
}
