/*
 * Records this ConstraintLayout's children into a render node on every draw and then shows that
 * node. Blur views that hold this layout as their recordingView can replay the same drawing
 * through drawRecording. That node holds whatever the latest dispatchDraw recorded.
 */
package com.selvetor.citrus.ui.widget.blurview

import aa.RecordingView
import aa.RenderNodes
import android.content.Context
import android.graphics.Canvas
import android.graphics.RecordingCanvas
import android.graphics.RenderNode
import android.util.AttributeSet
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

@RequiresApi
class RecordingConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), RecordingView {

    private val blurNode: RenderNode

    init {
        RenderNodes.ensureSupported()
        blurNode = RenderNodes.createNode("$this render node")
    }

    override fun drawRecording(canvas: RecordingCanvas) {
        // Replays the children as of the latest dispatchDraw. Blur views call this while recording
        // their own nodes.
        canvas.drawRenderNode(blurNode)
    }

    // Children are drawn into the node so blur views can replay them.
    override fun dispatchDraw(canvas: Canvas) {
        blurNode.beginRecording().run {
            // Children are drawn into the recording canvas, not the screen canvas.
            super.dispatchDraw(this)
        }
        blurNode.endRecording()
        // Without this step the children would never reach the screen.
        canvas.drawRenderNode(blurNode)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // width and height already hold the new size here, so the node tracks the layout's bounds.
        RenderNodes.setSize(blurNode, width, height)
    }
}
