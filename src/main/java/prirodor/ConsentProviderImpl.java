package prirodor;

import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.basekit.Precondition;

/** Implementation of {@link ConsentProvider} backed by a {@link ConsentManager}. */
public final class ConsentProviderImpl implements ConsentProvider {
  /**
   * Holds the consent manager given at construction; null is rejected.
   */
  public final ConsentManager consentManager;

  public ConsentProviderImpl(ConsentManager consentManager) {
    Precondition.checkNotNull(consentManager);
    this.consentManager = consentManager;
  }
}
