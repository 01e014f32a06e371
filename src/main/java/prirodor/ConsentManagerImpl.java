/*
 * Keeps the user's consent choice in a private SharedPreferences file, mirrors it in the consented
 * field, and forwards changes to the consent wrapper. The stored value is read once at
 * construction, defaulting to false when nothing was saved. After that, getStatus answers from the
 * field, and only saveStatus updates the file, the wrapper and the field together. Consent
 * listeners are called only when notifyUserConsentListeners is invoked, not by saveStatus.
 */
package prirodor;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;

/** {@link ConsentManagerImpl} gives access to the user consent status. */
public final class ConsentManagerImpl implements ConsentManager {
  public final AdsKitWrapper.ConsentWrapper consentWrapper;
  public final SharedPreferences prefs;
  public final ArrayList listeners;
  public boolean consented;

  public ConsentManagerImpl(Context context, AdsKitWrapper.ConsentWrapper consentWrapper) {
    Precondition.checkNotNull(context);
    Precondition.checkNotNull(consentWrapper);
    this.consentWrapper = consentWrapper;
    this.listeners = new ArrayList();
    this.prefs = context.getSharedPreferences("mwm_adskit_sdk_consent", Context.MODE_PRIVATE);
    this.consented = readConsent();
  }

  public final boolean readConsent() {
    return this.prefs.getBoolean("is_user_agree", false);
  }

  @Override
  public final void addUserConsentListener(UserConsentListener userConsentListener) {
    Precondition.checkNotNull(userConsentListener);
    if (!listeners.contains(userConsentListener)) {
      listeners.add(userConsentListener);
    }
  }

  @Override
  public final boolean getStatus() {
    return consented;
  }

  @Override
  public final void notifyUserConsentListeners(UserConsentEvent userConsentEvent) {
    for (int i = 0; i < this.listeners.size(); i++) {
      ((UserConsentListener) this.listeners.get(i)).onUserConsentEventReceived(userConsentEvent);
    }
  }

  @Override
  public final void removeUserConsentListener(UserConsentListener userConsentListener) {
    this.listeners.remove(userConsentListener);
  }

  @Override
  public final void saveStatus(boolean isUserAgree) {
    SharedPreferences.Editor editor = this.prefs.edit();
    editor.putBoolean("is_user_agree", isUserAgree);
    // apply writes to disk asynchronously: the new value is visible to this SharedPreferences
    // instance at once, but may not be persisted yet when the method returns.
    editor.apply();
    if (isUserAgree) {
      this.consentWrapper.grandConsent();
    } else {
      this.consentWrapper.revokeConsent();
    }
    // The field changes last, so getStatus still returns the old value while the wrapper is being
    // told.
    consented = isUserAgree;
  }
}
