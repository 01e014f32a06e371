/*
 * Declares how to create a WorkerThread from a name suffix.
 */
package rendaria

internal interface NamedTrackerFactory {

    fun createTracker(nameSuffix: String): WorkerThread
}
