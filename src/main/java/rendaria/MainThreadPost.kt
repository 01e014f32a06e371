package rendaria

/**
 * Runs work on the main thread.
 */
interface MainThreadPost {
    fun post(runnable: Runnable)
    fun postDelayed(delayMs: Long, runnable: Runnable)
    fun removeCallbacks(runnable: Runnable)
}
