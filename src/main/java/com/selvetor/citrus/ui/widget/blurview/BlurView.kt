/*
 * A plain View whose only drawing, besides its background, is a blurred copy of a RecordingView's
 * content. Each draw records the source into a private render node with a blur effect, offset by
 * the two views' positions. It then paints that node before View.draw. When recordingView is null,
 * only the normal View drawing happens.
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
import android.view.View
import androidx.annotation.RequiresApi
import m8.BlurStyleables

@RequiresApi
class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    private val blurNode: RenderNode
    /**
     * Blur radius truncated to pixels, for example 5.5 gives 5, or 0 if unset. It extends the node
     * and offsets the replay.
     */
    private val blurOffset: Int
    var clearFrameDrawable: Drawable? = null

    var recordingView: RecordingView? = null

    init {
        RenderNodes.ensureSupported()
        blurNode = RenderNodes.createNode("$this blur node")
        context.obtainStyledAttributes(attrs, BlurStyleables.BlurView).use { ta ->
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
                // Drawn ahead of the translate, so it covers exactly this view's bounds beneath
                // the replayed content.
                clearFrameDrawable?.draw(this)
                // Example: source at y=0, this view at y=600, blurOffset 24 gives a shift of -576,
                // so source row 600 is placed at node y=24, this view's top.
                translate(it.x - x, it.y - y + blurOffset)
                it.drawRecording(this)
            }
            // The recording must be closed before the node is drawn.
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
        // y includes translationY, so moving changes the sampled region and needs a redraw.
        invalidate()
    }
}
