/*
 * Draws a blurred copy of a RecordingView's content behind the text of a BaseTextView. Each frame
 * replays the source into a private blurred render node, translated by the difference between the
 * two views' positions. The node is painted first, and then the normal text drawing goes on top.
 * With no recordingView set, only the text is drawn.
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
import m8.BlurStyleables
import o3.BaseTextView

@RequiresApi
class BlurTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    BaseTextView(context, attrs, 0) {

    private val blurNode: RenderNode
    /**
     * Blur radius cut to an int, for example 8.9 gives 8, and 0 when the attribute is missing. It
     * grows the node and shifts the replayed content.
     */
    private val blurOffset: Int
    var clearFrameDrawable: Drawable? = null

    var recordingView: RecordingView? = null

    init {
        RenderNodes.ensureSupported()
        blurNode = RenderNodes.createNode("$this blur node")
        context.obtainStyledAttributes(attrs, BlurStyleables.BlurTextView).use { ta ->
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
                // Painted before translate, so it fills this view's own bounds under the replayed
                // content.
                clearFrameDrawable?.draw(this)
                // For example, source at y=0, this view at y=250 and blurOffset 16 gives a shift
                // of -234, so source row 250 appears at node y=16, the text view's top.
                translate(it.x - x, it.y - y + blurOffset)
                it.drawRecording(this)
            }
            // endRecording has to come before the node is drawn.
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
        // Moving changes y and with it the part of the source shown behind the text, so the view
        // redraws.
        invalidate()
    }
}
