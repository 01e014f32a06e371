package rendaria

internal interface NavigationFlowManager {
    fun endFlow()

    fun startFlow(
        placementRequest: PlacementRequest,
        navigationPackId: String,
        navigationGraphId: String,
        startingPageContainer: DynamicConfiguration.PageContainer
    )

    fun addListener(listener: FlowListener)

    fun onPageContainerChanged(fromPageContainerUuid: String, toPageContainerUuid: String)

    fun clearFlow()

    fun removeListener(listener: FlowListener)

    fun getCurrentFlow(): LayerNavigationFlow?

    fun isFlowRunning(): Boolean

    /**
     * Receives the flow that was current before the change. Call getCurrentFlow for the new one.
     */
    interface FlowListener {
        fun onFlowChanged(previous: LayerNavigationFlow?)
    }
}
