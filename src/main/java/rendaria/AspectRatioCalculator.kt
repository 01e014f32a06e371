package rendaria

import android.graphics.PointF

object AspectRatioCalculator {

    /**
     * Size that the video keeps its ratio at while covering the whole view, written into [out]. A
     * video of unknown size (0) takes the view's size.
     */
    @JvmStatic
    fun calculate(viewWidth: Int, viewHeight: Int, videoWidth: Int, videoHeight: Int, out: PointF) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            out.set(viewWidth.toFloat(), viewHeight.toFloat())
            return
        }
        val scale = maxOf(viewWidth.toFloat() / videoWidth, viewHeight.toFloat() / videoHeight)
        out.set(videoWidth * scale, videoHeight * scale)
    }
}
