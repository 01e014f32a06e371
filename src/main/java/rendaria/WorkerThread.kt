/*
 * Declares a single method for running a Runnable supplied by the caller.
 */
package rendaria

internal interface WorkerThread {
    fun execute(runnable: Runnable)
}
