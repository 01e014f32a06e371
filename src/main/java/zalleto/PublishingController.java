/*
 * Declares the dynamic-screen operations. The screens are initialized with the configuration and
 * the account, billing and event managers. Callers can then read the status and onboarding state,
 * start a screen for a placement key, and register PublishingListener instances.
 */
package zalleto;

import android.app.Activity;

import com.ralvalor.sdk.publishing.Configuration;

/**
 * The dynamic-screen SDK as the publishing SDK uses it.
 */
public interface PublishingController {
    void initialize(Configuration configuration, AccountManager2 accountManager,
                    BillingManager2 billingManager, EventManager eventManager);

    DCStatus getStatus();

    boolean isOnBoardingComplete();

    void startDynamicScreen(Activity activity, String placementKey);

    void addListener(PublishingListener listener);

    void removeListener(PublishingListener listener);
}
