package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader

/**
 * What a video view tells about the video it plays.
 */
interface VideoViewEvents {

    /**
     * Size of the video, 0 until it is known.
     */
    val videoWidth: Int
    val videoHeight: Int

    interface VideoSizeChangedListener {
        fun onVideoSizeChanged(videoViewEvents: VideoViewEvents)
    }
}
