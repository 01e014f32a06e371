/*
 * Reads the wall clock, so values can jump when the device time is changed.
 */
package rendaria

internal class TimeManagerImpl : TimeManager {
    override fun getCurrentTime(): Long = System.currentTimeMillis()
}
