/*
 * Holds the parsed groups, paths and clip paths of a vector drawable and draws them onto a canvas.
 * setTransformMatrix pushes one matrix into every child for draw. drawTransformed instead builds
 * offset and scaled paths on each call. Both draw methods apply clips first, then groups, then
 * loose paths, so the clips limit everything drawn after them.
 */
package rendaria

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path

internal class VectorDrawableModel {

    val groups = ArrayList<VectorGroup>()
    val paths = ArrayList<PathModel>()
    val clipPaths = ArrayList<ShapePath>()

    var label: String? = null
    var trimOffset: Float = 0.toFloat()
    var trimStart: Float = 0.toFloat()
    var trimEnd: Float = 0.toFloat()
    var trimLength: Float = 0.toFloat()
    var scale: Float = 1.toFloat()
    var visible: Boolean = false
    var renderOrder: Int = 0
    var scaleMode: BlendMode = BlendMode.SRC_IN
    var renderPath: Path = Path()

    private var transformMatrix: Matrix? = null

    /**
     * Asks each group to recompute its matrix; paths and clip paths are left unchanged.
     */
    fun reset() {
        for (group in groups) {
            group.updateMatrix()
        }
    }

    /**
     * Forwards a morph ratio to groups and paths; clip paths do not morph.
     */
    fun applyRatio(ratio: Float) {
        for (group in groups) {
            group.morph(ratio)
        }
        for (pathModel in paths) {
            pathModel.morph(ratio)
        }
    }

    fun setTransformMatrix(scaleMatrix: Matrix) {
        transformMatrix = scaleMatrix

        for (group in groups) {
            group.applyScaleMatrix(scaleMatrix)
        }
        for (pathModel in paths) {
            pathModel.applyMatrix(scaleMatrix)
        }
        for (clip in clipPaths) {
            clip.applyMatrix(scaleMatrix)
        }
    }

    fun addClipPath(clipPathModel: ShapePath) {
        this.clipPaths.add(clipPathModel)
    }

    fun addPath(pathModel: PathModel) {
        this.paths.add(pathModel)
    }

    fun addGroup(groupModel: VectorGroup) {
        this.groups.add(groupModel)
    }

    fun draw(canvas: Canvas) {
        // Canvas.clipPath intersects with the current clip and is not undone here, so callers that
        // need the clip removed must save and restore the canvas around this call.
        for (clip in clipPaths) {
            canvas.clipPath(clip.transformedPath)
        }

        for (group in groups) {
            group.draw(canvas)
        }

        for (pathModel in paths) {
            if (pathModel.hasTrimPath()) {
                // The trim is applied only for this draw and reset afterwards, so the stored path
                // stays untrimmed between frames.
                pathModel.applyTrimPath()
                canvas.drawPath(pathModel.path, pathModel.paint)
                pathModel.resetTrimPath()
            } else {
                canvas.drawPath(pathModel.path, pathModel.paint)
            }
        }
    }

    fun drawTransformed(canvas: Canvas,
                        offsetX: Float,
                        offsetY: Float,
                        scaleX: Float,
                        scaleY: Float) {
        for (clip in clipPaths) {
            // Each clip builds a new transformed path on every call from the given offset and
            // scale.
            canvas.clipPath(clip.buildTransformedPath(offsetX, offsetY, scaleX, scaleY))
        }

        for (group in groups) {
            group.drawTransformed(canvas, offsetX, offsetY, scaleX, scaleY)
        }

        for (pathModel in paths) {
            if (pathModel.hasTrimPath()) {
                pathModel.applyTrimPath()
                canvas.drawPath(pathModel.getTransformedPath(offsetX, offsetY, scaleX, scaleY), pathModel.paint)
                pathModel.resetTrimPath()
            } else {
                canvas.drawPath(pathModel.getTransformedPath(offsetX, offsetY, scaleX, scaleY), pathModel.paint)
            }
        }
    }
}
