/*
 * Keeps an ordered list of native ad listeners and a native ads configuration. Meta placements are
 * mapped to mediation placements through that configuration, and each event is delivered to the
 * listeners in registration order. Adding a listener that is already present does nothing.
 * Delivery copes with listeners that remove themselves while their callback runs.
 */
package prirodor;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdManager;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implementation of class that provides entry points for native ad functionality
 */
public final class NativeAdManagerImpl implements NativeAdManager
{
    /**
     * List holding notified components
     */
    public final ArrayList<NativeAdListener> listeners;

    /**
     * Configuration for ad placements
     */
    public final NativeAdsConfig config;


    /**
     * Creates a class that can provide entry points for native ads
     */
    public NativeAdManagerImpl(final NativeAdsConfig config)
    {
        // The config is not checked for null here; a null config only makes getMediationPlacement
        // throw IllegalStateException.
        this.config = config;
        this.listeners = new ArrayList<>();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void addNativeAdListener(final NativeAdListener listener)
    {
        Precondition.checkNotNull(listener);

        // The duplicate check uses equals, so a listener already in the list is not added again
        // and is notified once per event.
        if (this.listeners.contains(listener))
        {
            return;
        }

        this.listeners.add(listener);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final String getMediationPlacement(final String metaPlacement)
    {
        Precondition.checkNotNull(metaPlacement);

        if (this.config == null)
        {
            throw new IllegalStateException("You can't use native ad because there is no configuration for this kind of ad.");
        }

        final Map<String, String> metaToMediation = this.config.getMetaToMediationPlacement();

        // A meta placement with no entry gives null, which is reported as IllegalArgumentException
        // naming that placement.
        final String mediation = metaToMediation.get(metaPlacement);

        if (mediation == null)
        {
            throw new IllegalArgumentException("No mediation placement found for meta placement: "
                                                       + metaPlacement + " Please verify your configuration.");
        }

        return mediation;
    }


    /**
     * Notifies the registered native ad listeners of an event
     *
     * @param event The event that listeners can react on
     */
    @Override
    public final void notifyNativeAdListeners(final NativeAdEvent event)
    {
        // The loop is index-based rather than iterator-based, so a listener can remove itself from
        // the list during its callback without a ConcurrentModificationException.
        for (int c = 0; c < this.listeners.size(); c++)
        {
            final NativeAdListener listener = this.listeners.get(c);

            listener.onNativeAdEventReceived(event);

            // If the current listener removed itself, the next one has shifted into index c, and
            // stepping back makes the loop increment land on it. Example: with [A, B], A removes
            // itself at c=0, the list becomes [B], get(0) is B rather than A, so c goes to -1,
            // then back to 0, and B is notified.
            if (c >= this.listeners.size() || this.listeners.get(c) != listener)
            {
                c--;
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void removeNativeAdListener(final NativeAdListener listener)
    {
        // Removing a listener that was never added leaves the list unchanged.
        this.listeners.remove(listener);
    }
}
