/*
 * Posts, delays and cancels runnables through one Handler on the main Looper, so they run on the
 * main thread from any calling thread.
 */
package rendaria

import android.os.Handler
import android.os.Looper

internal class MainThreadPostImpl : MainThreadPost {

    private val handler = Handler(Looper.getMainLooper())

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    override fun postDelayed(delayMs: Long, runnable: Runnable) {

        handler.postDelayed(runnable, delayMs)
    }

    override fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
