/*
 * Holds an id, a placement key and a request timestamp in milliseconds.
 */
package rendaria

internal data class PlacementRequest(
    val id: String,
    val placementKey: String,
    val requestTimestampMs: Long
)
