/*
 * Wraps whatever view a video reader uses and forwards playback calls to it only when it is a
 * TransientVideoView. Any other view, or none, turns each call into a no-op and each size into 0.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader

import android.media.MediaPlayer
import android.view.View

/**
 * Holds the view that plays the video of a reader; every call is ignored until a
 * [TransientVideoView] is set.
 */
class VideoViewHolder<T : View> {

    private var view: T? = null

    /**
     * The safe cast makes views of any other type count as absent.
     */
    private val videoView: TransientVideoView?
        get() = view as? TransientVideoView

    /**
     * This must be called before the listener setters, because those write to the view present at
     * call time and are lost for a view set later.
     */
    fun setView(view: T) {
        this.view = view
    }

    fun getView(): T? = view

    /**
     * 0 both when there is no video view and when the size is not known yet.
     */
    fun getVideoWidth(): Int = videoView?.videoWidth ?: 0

    fun getVideoHeight(): Int = videoView?.videoHeight ?: 0

    fun setSource(uri: String) {
        videoView?.setSource(uri)
    }

    fun start() {
        videoView?.start()
    }

    fun pause() {
        videoView?.pause()
    }

    fun setLooping(looping: Boolean) {
        videoView?.setLooping(looping)
    }

    /**
     * Replaces any listener already on the view; there is only one per event.
     */
    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        videoView?.onPreparedListener = listener
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener) {
        videoView?.onErrorListener = listener
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        videoView?.onCompletionListener = listener
    }

    fun setOnVideoSizeChangedListener(listener: VideoViewEvents.VideoSizeChangedListener) {
        videoView?.onVideoSizeChangedListener = listener
    }
}
