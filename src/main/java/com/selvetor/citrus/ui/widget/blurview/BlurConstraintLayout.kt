/*
 * Draws a blurred copy of another view's recorded content behind this ConstraintLayout's normal
 * drawing. A RecordingView supplies that content. Each draw replays it into a private render node
 * that carries a blur effect, positions it by the offset between the two views, and paints the
 * node before the background and children. Nothing extra is drawn while recordingView is null.
 */
package com.selvetor.citrus.ui.widget.blurview

import aa.BlurEffects
import aa.RecordingView
import aa.RenderNodes
import android.content.Context
import android.graphics.Canvas
import android.graphics.RenderNode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import m8.BlurStyleables

@RequiresApi
class BlurConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    private val blurNode: RenderNode
    /**
     * Blur radius truncated to whole pixels, for example 12.7 becomes 12, and 0 when the attribute
     * is absent. It is used both to size the node and to shift the replayed content.
     */
    private val blurOffset: Int
    /**
     * Optional drawable painted first in every frame, sized to this view's bounds, so it sits
     * under the replayed content.
     */
    var clearFrameDrawable: Drawable? = null

    private var recordingOffsetX = 0
    private var recordingOffsetY = 0

    var recordingView: RecordingView? = null

    init {
        RenderNodes.ensureSupported()
        blurNode = RenderNodes.createNode("$this blur node")
        context.obtainStyledAttributes(attrs, BlurStyleables.BlurConstraintLayout).use { ta ->
            val blurRadius = ta.getFloat(0, 0F)
            blurOffset = blurRadius.toInt()

            BlurEffects.setRenderEffect(blurNode, BlurEffects.createBlurEffect(blurRadius, blurRadius))
            clearFrameDrawable = ta.getDrawable(1)
        }
    }

    override fun draw(canvas: Canvas) {
        recordingView?.let {
            blurNode.beginRecording().apply {
                clearFrameDrawable?.setBounds(0, 0, width, height)
                clearFrameDrawable?.draw(this)
                // Moves the source into this view's space. With the source at y=0, this view at
                // y=300 and blurOffset 20, the shift is -280, so source row 300 lands at node
                // y=20, which is this view's top edge inside the taller node.
                translate(it.x - recordingOffsetX - x, it.y - recordingOffsetY - y + blurOffset)
                it.drawRecording(this)
            }
            // Recording has to end before the node can be drawn onto the real canvas.
            blurNode.endRecording()
            canvas.drawRenderNode(blurNode)
        }
        super.draw(canvas)
    }

    // The node extends by the blur radius above and below the view.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        RenderNodes.setPosition(blurNode, -blurOffset, w, h + blurOffset)
    }

    override fun setTranslationY(translationY: Float) {
        super.setTranslationY(translationY)
        // y includes translationY, so a move changes which part of the source sits behind this
        // view and the frame must be redrawn.
        invalidate()
    }
}
