/*
 * Declares a placement request queue with poll, lookup by key, clear and release.
 */
package rendaria

internal interface PlacementRequestQueue {

    fun pollRequest(): PlacementRequest?

    fun findRequest(placementKey: String): PlacementRequest

    fun clear()

    fun release()
}
