package dalnonix;

/**
 * Creates an implementation of impression data events
 */
public final class ImpressionDataSourceFactory
{
    /**
     * Creates an impression data source
     *
     * @return Impression data implementation
     */
    public final ImpressionDataSource createImpressionSource()
    {
        // Every call creates a new source, so listeners added to one are not seen by another.
        return new ImpressionSourceImpl();
    }
}
