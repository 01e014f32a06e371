/*
 * Static holder for one process-wide consent manager. init builds it from a context and a consent
 * wrapper the first time it is called, and provideConsentManager throws until that has happened.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.basekit.Precondition;

import prirodor.ConsentManagerImpl;

public final class ConsentModule {
    @Nullable
    private static ConsentManager consentManager;

    public static void init(@NonNull Context context, @NonNull AdsKitWrapper.ConsentWrapper consentProvider) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(consentProvider);

        // Repeat calls keep the first manager, so a different context or wrapper passed later has
        // no effect.
        if (consentManager != null) {
            return;
        }

        consentManager = new ConsentManagerImpl(context, consentProvider);
    }

    @NonNull
    public static ConsentManager provideConsentManager() {
        if (consentManager == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }

        return consentManager;
    }
}
