/*
 * Builds the smallest-width source, resolved from the graph's context.
 */
package rendaria

internal class DataSourceFactory {
    fun createDataSource(): SmallestWidthSource {
        return SmallestWidthResolver(
            DynamicScreenGraph.getContext()
        )
    }
}
