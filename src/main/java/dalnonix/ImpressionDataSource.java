package dalnonix;

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;

/**
 * Provides impression data and facilitates the sending of data to the registered listeners
 */
public interface ImpressionDataSource
{
    /**
     * Facilitates the sending of the supplied data to the internal listeners
     *
     * @param data The data to send
     */
    void onImpressionData(final ILRDEventImpressionData data);

    /**
     * Adds a listener for data when it becomes available
     *
     * @param listener Used to notify components of new data events
     */
    void addILRDListener(final ILRDListener listener);

    /**
     * Removes provided listener
     *
     * @param listener Used to be notified of new data events
     */
    void removeILRDListener(final ILRDListener listener);
}
