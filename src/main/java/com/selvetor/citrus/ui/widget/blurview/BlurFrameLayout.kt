/*
 * Paints a blurred copy of a RecordingView's content behind this FrameLayout's own background and
 * children. On each draw, the source is replayed into a private render node that has a blur
 * effect, offset by the two views' positions. The node is then drawn ahead of the normal
 * FrameLayout drawing. While recordingView is null, the view draws like a plain FrameLayout.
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
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import m8.BlurStyleables

@RequiresApi
class BlurFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val blurNode: RenderNode
    /**
     * Whole-pixel blur radius (the float is truncated, 0 if unset). It pads the node and shifts
     * the replayed content down.
     */
    private val blurOffset: Int
    var clearFrameDrawable: Drawable? = null

    private var recordingOffsetX = 0
    private var recordingOffsetY = 0

    var recordingView: RecordingView? = null

    init {
        RenderNodes.ensureSupported()
        blurNode = RenderNodes.createNode("$this blur node")
        context.obtainStyledAttributes(attrs, BlurStyleables.BlurFrameLayout).use { ta ->
            val blurRadius = ta.getFloat(0, 0F)
            blurOffset = blurRadius.toInt()

            BlurEffects.setRenderEffect(blurNode, BlurEffects.createBlurEffect(blurRadius, blurRadius))
            clearFrameDrawable = ta.getDrawable(1)
        }
    }

    override fun draw(canvas: Canvas) {
        recordingView?.let {
            blurNode.beginRecording().apply {
                // Bounds are reset every frame, so size changes need no extra handling. The
                // drawable is drawn before translate, so it covers the view's own area.
                clearFrameDrawable?.setBounds(0, 0, width, height)
                clearFrameDrawable?.draw(this)
                // Example: source at y=100, this view at y=400, blurOffset 10 gives a shift of
                // -290, so source row 400 lands at node y=10, the view's top.
                translate(it.x - recordingOffsetX - x, it.y - recordingOffsetY - y + blurOffset)
                it.drawRecording(this)
            }
            // The node must be closed before drawRenderNode uses it.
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
        // Translation changes y and therefore the sampled region, so the view redraws.
        invalidate()
    }
}
