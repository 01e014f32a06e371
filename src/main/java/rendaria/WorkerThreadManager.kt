package rendaria

import java.util.concurrent.Executors

/**
 * Gives each caller its own background thread, named "dynamic_screen_<nameSuffix>"; the work
 * handed to one runs in order.
 */
internal class WorkerThreadManager : NamedTrackerFactory {

    override fun createTracker(nameSuffix: String): WorkerThread {
        val executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "dynamic_screen_$nameSuffix").apply { isDaemon = true }
        }
        return object : WorkerThread {
            override fun execute(runnable: Runnable) {
                executor.execute(runnable)
            }
        }
    }
}
