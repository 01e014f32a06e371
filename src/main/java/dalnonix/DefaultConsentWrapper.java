/*
 * Forwards consent grants and revocations to a single listener as true or false.
 */
package dalnonix;

import com.ralvalor.sdk.adskit.AdsKitWrapper;

/**
 * Consent wrapper of the MAX mediation: tells its listener each consent change
 */
public final class DefaultConsentWrapper implements AdsKitWrapper.ConsentWrapper
{
    /**
     * Null until setListener is called; consent changes made before then reach no one and are not
     * replayed.
     */
    private Listener listener;

    @Override
    public final void setListener(final Listener listener)
    {
        // A later call replaces the listener, and passing null stops notifications.
        this.listener = listener;
    }

    @Override
    public final void grandConsent()
    {
        notifyConsent(true);
    }

    @Override
    public final void revokeConsent()
    {
        notifyConsent(false);
    }

    private void notifyConsent(final boolean consent)
    {
        if (this.listener != null)
        {
            this.listener.onUserConsentChanged(consent);
        }
    }
}
