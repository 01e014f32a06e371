package dalnonix;

/**
 * Creates a factory that generates sender events and handling params
 */
public final class EventSenderFactory
{
    /**
     * Creates an event sender
     *
     * @return an event sender/handler
     */
    public final EventSender createSender()
    {
        // Every call returns a new sender; none is shared or cached.
        return new EventSenderImpl();
    }
}
