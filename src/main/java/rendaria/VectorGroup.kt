/*
 * Models a node in a vector group tree that holds child groups, drawable paths and clip paths,
 * plus its own scale, rotation and translation. updateMatrix composes the local transform with the
 * parent's matrix and recurses downward. applyScaleMatrix then multiplies in an outer scale and
 * pushes the combined matrix to every path and clip path. Setting a transform property re-runs
 * both steps, but only once a scale matrix has been applied.
 */
package rendaria

import android.graphics.Canvas
import android.graphics.Matrix
import rendaria.StyleParser.areEqualNullable

internal class VectorGroup {
    var name: String? = null
    /**
     * Pivot setters do not call updateTransform, so a pivot change takes effect only at the next
     * matrix rebuild.
     */
    var pivotX: Float = 0f
    var pivotY: Float = 0f
    var rotation: Float = 0f
        set(value) {
            field = value
            updateTransform()
        }
    var scaleX: Float = 1f
        set(value) {
            field = value
            updateTransform()
        }
    var scaleY: Float = 1f
        set(value) {
            field = value
            updateTransform()
        }
    var translateX: Float = 0f
        set(value) {
            field = value
            updateTransform()
        }
    var translateY: Float = 0f
        set(value) {
            field = value
            updateTransform()
        }

    /**
     * Local transform combined with the parent's transform; null until updateMatrix runs.
     */
    var matrix: Matrix? = null
    /**
     * updateMatrix reads the parent's matrix, so the parent must be rebuilt first. The downward
     * recursion in updateMatrix keeps that order.
     */
    var parent: VectorGroup? = null
    
    // Children
    private val children: MutableList<VectorGroup> = mutableListOf()
    private val paths: MutableList<PathModel> = mutableListOf()
    private val clipPaths: MutableList<ShapePath> = mutableListOf()

    fun addClipPath(clipPath: ShapePath) {
        clipPaths.add(clipPath)
    }

    fun findClipPath(name: String?): ShapePath? {
        for (clipPath in clipPaths) {
            if (areEqualNullable(clipPath.name, name)) return clipPath
        }

        // Search is depth-first: own clip paths first, then each child subtree in order. If
        // nothing matches, result ends as the last child's null answer.
        var result: ShapePath? = null
        for (child in children) {
            result = child.findClipPath(name)
            if (result != null && areEqualNullable(result.name, name)) break
        }

        return result
    }

    fun updateMatrix() {

        val newMatrix = Matrix()
        matrix = newMatrix

        // Apply transformations
        newMatrix.postScale(scaleX, scaleY, pivotX, pivotY)
        newMatrix.postRotate(rotation, pivotX, pivotY)
        newMatrix.postTranslate(translateX, translateY)

        // Apply parent transformations if any
        parent?.let {
            // Post-concatenating applies the parent's transform after this group's own, which
            // places child coordinates in the parent's space.
            newMatrix.postConcat(it.matrix)
        }

        // Recursively update children
        children.forEach { it.updateMatrix() }
    }

    /**
     * Last outer scale passed to applyScaleMatrix. updateTransform acts only when this is set.
     */
    private var scaleMatrix: Matrix? = null
    /**
     * This group's matrix followed by scaleMatrix; this is the matrix handed to every path and
     * clip path.
     */
    private var finalMatrix: Matrix? = null

    fun addGroup(group: VectorGroup) {
        children.add(group)
    }

    fun findGroup(name: String?): VectorGroup? {
        // Each child is checked by name and then its subtree is searched before moving to the next
        // child. This group itself is never matched.
        var result: VectorGroup? = null

        for (group in children) {
            if (areEqualNullable(group.name, name)) {
                result = group
                break
            }
            result = group.findGroup(name)
            if (result != null) break
        }

        return result
    }

    fun addPath(path: PathModel) {
        paths.add(path)
    }

    fun findPath(name: String?): PathModel? {
        for (path in paths) {
            if (areEqualNullable(path.name, name)) return path
        }
        var result: PathModel? = null
        for (child in children) {
            result = child.findPath(name)
            if (result != null && areEqualNullable(result.name, name)) break
        }
        return result
    }

    /**
     * Children morph before this group's own paths, and the ratio is passed to each unchanged.
     */
    fun morph(ratio: Float) {
        children.forEach { it.morph(ratio) }
        for (path in paths) {
            path.morph(ratio)
        }
    }

    fun draw(canvas: Canvas) {
        // Each clip narrows the canvas for everything drawn afterwards, including children and
        // later groups, since no save or restore happens here.
        for (cp in clipPaths) {
            canvas.clipPath(cp.transformedPath)
        }
        children.forEach { it.draw(canvas) }
        for (path in paths) {
            // Trim is applied only for this draw call and reset immediately afterwards.
            if (path.hasTrimPath()) {
                path.applyTrimPath()
                canvas.drawPath(path.path, path.paint)
                path.resetTrimPath()
            } else {
                canvas.drawPath(path.path, path.paint)
            }
        }
    }

    /**
     * Same traversal as draw, but clip paths and paths come from methods given the offset and
     * scale rather than from precomputed transformed paths.
     */
    fun drawTransformed(canvas: Canvas, offsetX: Float, offsetY: Float, scaleX: Float, scaleY: Float) {
        for (cp in clipPaths) {
            canvas.clipPath(cp.buildTransformedPath(offsetX, offsetY, scaleX, scaleY))
        }
        children.forEach { it.drawTransformed(canvas, offsetX, offsetY, scaleX, scaleY) }
        for (path in paths) {
            if (path.hasTrimPath()) {
                path.applyTrimPath()
                canvas.drawPath(path.getTransformedPath(offsetX, offsetY, scaleX, scaleY), path.paint)
                path.resetTrimPath()
            } else {
                canvas.drawPath(path.getTransformedPath(offsetX, offsetY, scaleX, scaleY), path.paint)
            }
        }
    }

    fun applyScaleMatrix(scaleMatrix: Matrix?) {
        this.scaleMatrix = scaleMatrix

        // Copies the local matrix so the postConcat below leaves matrix unchanged.
        finalMatrix = Matrix(matrix)
        finalMatrix?.postConcat(scaleMatrix)

        // Every child receives the same outer scale and combines it with its own composed matrix.
        children.forEach { it.applyScaleMatrix(scaleMatrix) }
        for (path in paths) {
            path.applyMatrix(finalMatrix)
        }

        for (cp in clipPaths) {
            cp.applyMatrix(finalMatrix)
        }
    }

    fun updateTransform() {
        // Does nothing until applyScaleMatrix has been called once; before that, setters only
        // store their values.
        scaleMatrix?.let {
            updateMatrix()
            applyScaleMatrix(it)
        }
    }
}
