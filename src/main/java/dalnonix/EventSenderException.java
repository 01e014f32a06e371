package dalnonix;

/**
 * Thrown when a batch of events could not be delivered
 */
public final class EventSenderException extends Exception
{
    public EventSenderException(final String message)
    {
        super(message);
    }

    public EventSenderException(final String message,
                                final Throwable cause)
    {
        super(message, cause);
    }
}
