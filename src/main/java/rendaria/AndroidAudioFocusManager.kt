/*
 * Takes transient audio focus on the music stream and gives it back, using the platform
 * AudioManager's older listener-based calls.
 */
package rendaria

import android.content.Context
import android.media.AudioManager

class AndroidAudioFocusManager(context: Context) : AudioFocusManager {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Ignores focus changes; abandon passes this same instance, the one the request registered.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { }

    @Suppress("DEPRECATION")
    override fun request() {
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    @Suppress("DEPRECATION")
    override fun abandon() {
        audioManager.abandonAudioFocus(focusChangeListener)
    }
}
