package rendaria

/**
 * Takes and gives back the audio focus for a playing video.
 */
interface AudioFocusManager {
    fun request()
    fun abandon()
}
