/*
 * Fans impression data out to a list of listeners that holds no duplicates.
 */
package dalnonix;

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;

import java.util.ArrayList;

/**
 * Passes impression data on to the registered listeners, in the order they were added
 */
public final class ImpressionSourceImpl implements ImpressionDataSource
{
    private final ArrayList<ILRDListener> listeners = new ArrayList<>();

    @Override
    public final void onImpressionData(final ILRDEventImpressionData data)
    {
        // The size is read on each pass, so a listener added during dispatch is also called in
        // this pass.
        for (int i = 0; i < this.listeners.size(); i++)
        {
            this.listeners.get(i).onImpressionData(data);
        }
    }

    @Override
    public final void addILRDListener(final ILRDListener listener)
    {
        // Equality is by equals, so adding the same listener twice keeps a single entry.
        if (!this.listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void removeILRDListener(final ILRDListener listener)
    {
        this.listeners.remove(listener);
    }
}
