/*
 * Plays a video from a URI string on a TextureView. The MediaPlayer and the Surface have separate
 * lives: the player follows window attachment and source changes, while the Surface follows the
 * texture's availability. Whichever comes second connects them. Source and looping are kept in
 * fields, so each new player is set up the same way. Listeners are looked up when an event fires,
 * so they can be set or changed at any time.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * Plays a video with an [android.media.MediaPlayer] onto a texture. The player lives only while the
 * view is attached: it is released on detach and made again from the same source on the next
 * attach.
 */
class TransientVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), VideoViewEvents, TextureView.SurfaceTextureListener {

    /**
     * Null while detached, before any source is opened, or after release.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Kept so a player can be made again on the next attach.
     */
    private var source: String? = null
    private var looping = false
    /**
     * The Surface wrapping the current SurfaceTexture; null until the texture is available and
     * after it is destroyed.
     */
    private var surface: Surface? = null

    /**
     * Each player callback reads these fields when it fires, so a listener set after open still
     * receives events.
     */
    var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    var onErrorListener: MediaPlayer.OnErrorListener? = null
    var onCompletionListener: MediaPlayer.OnCompletionListener? = null
    var onVideoSizeChangedListener: VideoViewEvents.VideoSizeChangedListener? = null

    /**
     * Stays 0 until the player reports a size; it is not reset when the player is released.
     */
    override var videoWidth: Int = 0
        private set
    override var videoHeight: Int = 0
        private set

    init {
        // The view is its own texture listener, which is what makes the Surface callbacks below
        // reach it.
        surfaceTextureListener = this
    }

    /**
     * The old player is always released; the new one opens at once only when attached, and
     * otherwise on the next attach.
     */
    fun setSource(uri: String) {
        source = uri
        release()
        if (isAttachedToWindow) open()
    }

    fun start() {
        mediaPlayer?.start()
    }

    fun pause() {
        // Pausing only while playing avoids calling pause on a player that is not started.
        mediaPlayer?.takeIf { it.isPlaying }?.pause()
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
        // The value is stored first so a player made later also gets it.
        mediaPlayer?.isLooping = looping
    }

    private fun open() {
        // Without a source no player is made and mediaPlayer stays null.
        val uri = source ?: return
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener { onPreparedListener?.onPrepared(it) }
        // With no error listener this returns false; by MediaPlayer's contract, false makes the
        // player also call its completion listener.
        player.setOnErrorListener { mp, what, extra -> onErrorListener?.onError(mp, what, extra) ?: false }
        player.setOnCompletionListener { onCompletionListener?.onCompletion(it) }
        // The size is stored before the listener runs, so the listener reads the new width and
        // height from this view.
        player.setOnVideoSizeChangedListener { _, width, height ->
            videoWidth = width
            videoHeight = height
            onVideoSizeChangedListener?.onVideoSizeChanged(this)
        }
        player.isLooping = looping
        // If the texture isn't ready yet, the surface is connected later in
        // onSurfaceTextureAvailable.
        surface?.let { player.setSurface(it) }
        try {
            player.setDataSource(context, Uri.parse(uri))
            // Preparation is asynchronous; onPreparedListener signals when start can play.
            player.prepareAsync()
        } catch (e: Exception) {
            // A failure in setDataSource or prepareAsync is reported as MEDIA_ERROR_UNKNOWN with
            // extra MEDIA_ERROR_IO.
            onErrorListener?.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        }
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check avoids making a second player when setSource already opened one while
        // attached.
        if (mediaPlayer == null) open()
    }

    override fun onDetachedFromWindow() {
        // The player is released before the view detaches, so none stays alive off window.
        release()
        super.onDetachedFromWindow()
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // Connects to a player that already exists; a player opened later picks the surface up in
        // open.
        surface = Surface(surfaceTexture).also { mediaPlayer?.setSurface(it) }
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // The player is detached from the surface before the surface is released.
        mediaPlayer?.setSurface(null)
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
}
