/*
 * Captures this FrameLayout's children into a render node on each draw and draws that node to the
 * screen. Blur views using this layout as their recordingView can replay the same content through
 * drawRecording. The node reflects the latest dispatchDraw.
 */
package com.selvetor.citrus.ui.widget.blurview

import aa.RecordingView
import aa.RenderNodes
import android.content.Context
import android.graphics.Canvas
import android.graphics.RecordingCanvas
import android.graphics.RenderNode
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.RequiresApi

@RequiresApi
class RecordingFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), RecordingView {

    private val blurNode: RenderNode

    init {
        RenderNodes.ensureSupported()
        blurNode = RenderNodes.createNode("$this render node")
    }

    override fun drawRecording(canvas: RecordingCanvas) {
        // Hands out the most recently recorded children. Blur views call this inside their own
        // recordings.
        canvas.drawRenderNode(blurNode)
    }

    // Children are drawn into the node so blur views can replay them.
    override fun dispatchDraw(canvas: Canvas) {
        blurNode.beginRecording().run {
            // The children draw into the node's recording canvas instead of the screen.
            super.dispatchDraw(this)
        }
        blurNode.endRecording()
        // This is the only point where the recorded children are shown on screen.
        canvas.drawRenderNode(blurNode)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // width and height already reflect the new size here, which keeps the node matched to the
        // layout.
        RenderNodes.setSize(blurNode, width, height)
    }
}
