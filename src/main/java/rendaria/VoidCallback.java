package rendaria;

/**
 * Callback for void return callbacks
 */
public interface VoidCallback
{
    /**
     * Should be called when the asynchronous operation is completed
     */
    void onComplete();
}
