/*
 * Holds the identifiers and start time of one layer navigation flow, and converts them into a
 * Listener.NavigationFlowLayer.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

internal data class LayerNavigationFlow(
    val allLayers: Listener.AllLayersData,
    val packId: String,
    val graphId: String,
    val flowStartTimestamp: Long,
    val flowId: String,
    val startingPageContainer: DynamicConfiguration.PageContainer
) {
    /**
     * Elapsed time is currentTimestampMs minus flowStartTimestamp. For example, a start of 1000
     * and a current time of 4500 gives 3500, so both values must come from the same clock.
     */
    fun toFlowLayer(currentTimestampMs: Long): Listener.NavigationFlowLayer {
        return Listener.NavigationFlowLayer(
            packId,
            graphId,
            currentTimestampMs - flowStartTimestamp,
            flowId
        )
    }
}
