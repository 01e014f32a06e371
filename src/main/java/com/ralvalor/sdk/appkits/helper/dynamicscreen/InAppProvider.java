/*
 * Adapts billing product details into the in-app items that the dynamic screen expects. getInApp
 * looks a product id up as a subscription first and then as a managed product, returning null when
 * neither is known. Subscriptions also receive a period enum and a localized period label, both
 * derived from the computed duration. queryInApp only forwards whether the billing manager's
 * details query succeeded.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.content.Context;

import com.ralvalor.android.sdk.dynamic_screen.main.InApp;
import com.ralvalor.android.sdk.dynamic_screen.main.SubscriptionInApp;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.billingkit.BillingManager;
import com.ralvalor.sdk.billingkit.ManagedProductDetails;
import com.ralvalor.sdk.billingkit.SubscriptionDetails;

import java.util.List;

public class InAppProvider implements com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider {

    private static final String TAG = "InAppProvider";

    private final Context context;
    private final BillingManager billingManager;

    public InAppProvider(Context context, BillingManager billingManager) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(billingManager);

        // The application context is kept so the provider does not hold on to an activity; it is
        // used only to resolve period labels.
        this.context = context.getApplicationContext();
        this.billingManager = billingManager;
    }

    @Override
    public InApp getInApp(String productId) {
        SubscriptionDetails subscriptionDetails = billingManager.getSubscriptionDetails(productId);
        if (subscriptionDetails != null) {
            return toSubscriptionInApp(subscriptionDetails);
        } else {
            ManagedProductDetails productDetails = billingManager.getManagedProductDetails(productId);
            if (productDetails != null) {
                return toInApp(productDetails);
            }
        }
        return null;
    }

    @Override
    public void queryInApp(List<String> list,
                           final com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider.QueryInAppCallback callback) {
        billingManager.queryDetails(list, new BillingManager.DetailsCallback() {
            @Override
            public void onFailed() {
                callback.onFailed();
            }

            @Override
            public void onSucceeded(List<ManagedProductDetails> list, List<SubscriptionDetails> list1) {
                callback.onSucceeded();
            }
        });
    }

    /**
     * Fetches the details again by SKU and builds the item from that second result; null there
     * gives null.
     */
    private InApp toInApp(ManagedProductDetails managedProductDetails) {
        ManagedProductDetails details = billingManager.getManagedProductDetails(managedProductDetails.getSku());
        if (details == null) {
            return null;
        }

        return new InApp(
                details.getSku(),
                details.getCurrencyCode(),
                details.getPrice(),
                details.getPriceAndCurrency()
        );
    }

    /**
     * A missing label is logged and yields null, so only the five supported durations produce an
     * item.
     */
    private InApp toSubscriptionInApp(SubscriptionDetails subscriptionDetails) {
        final String periodToDisplay = getPeriodLabel(subscriptionDetails);
        if (periodToDisplay == null) {
            Log.e(TAG, "No period to display could be extracted for subscription " + subscriptionDetails);
            return null;
        }
        // Price, currency and free-trial data come from this re-fetched object, while the period
        // and label come from the passed-in one.
        SubscriptionDetails details = billingManager.getSubscriptionDetails(subscriptionDetails.getSku());
        if (details == null) {
            return null;
        }

        SubscriptionInApp.Period period;
        // getPeriodLabel has already returned null for any other duration, so the default throw is
        // reached only if computeSubscriptionDuration gives different values on the two calls.
        switch (subscriptionDetails.computeSubscriptionDuration()) {
            case WEEKLY: {
                period = SubscriptionInApp.Period.WEEKLY;
                break;
            }
            case MONTHLY: {
                period = SubscriptionInApp.Period.MONTHLY;
                break;
            }
            case QUARTERLY: {
                period = SubscriptionInApp.Period.QUARTERLY;
                break;
            }
            case HALF_YEARLY: {
                period = SubscriptionInApp.Period.HALF_YEARLY;
                break;
            }
            case YEARLY: {
                period = SubscriptionInApp.Period.YEARLY;
                break;
            }
            default:
                throw new IllegalStateException("Unexpected value: " + subscriptionDetails.computeSubscriptionDuration());
        }

        return new SubscriptionInApp(
                details.getSku(),
                details.getCurrencyCode(),
                details.getPrice(),
                details.getPriceAndCurrency(),
                details.getFreeTrial(),
                period,
                periodToDisplay
        );
    }

    /**
     * Maps the five supported durations to string resources; a monthly plan, for example, resolves
     * the monthly length string in the app's current locale.
     */
    private String getPeriodLabel(SubscriptionDetails subscriptionDetails) {
        int labelId;
        switch (subscriptionDetails.computeSubscriptionDuration()) {
            case WEEKLY: {
                labelId = R.string.dynamic_screen_helper_subscription_length_weekly;
                break;
            }
            case MONTHLY: {
                labelId = R.string.dynamic_screen_helper_subscription_length_monthly;
                break;
            }
            case QUARTERLY: {
                labelId = R.string.dynamic_screen_helper_subscription_length_quaterly;
                break;
            }
            case HALF_YEARLY: {
                labelId = R.string.dynamic_screen_helper_subscription_length_half_yearly;
                break;
            }
            case YEARLY: {
                labelId = R.string.dynamic_screen_helper_subscription_length_yearly;
                break;
            }
            default:
                // No label for any other duration
                return null;
        }

        return context.getString(labelId);
    }
}
