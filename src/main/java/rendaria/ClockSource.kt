/*
 * Declares a clock that callers can read, set and reset.
 */
package rendaria

interface ClockSource {
    fun getCurrentTime(): Long
    fun setCurrentTime(systemCurrentTimeMillis: Long)
    fun reset()
}
