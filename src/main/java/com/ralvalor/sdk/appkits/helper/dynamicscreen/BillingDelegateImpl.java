/*
 * Adapts BillingManager to the dynamic screen's BillingDelegate. It translates the initialization
 * state, starts a new PurchaseFlow for each buy, and ties the lifetime of one BillingManager
 * listener to the list of delegate listeners. That list is mutable and is passed in by the caller,
 * so addListener and removeListener both depend on its contents.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import android.app.Activity;

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;
import com.ralvalor.sdk.accountkit.AccountManager;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.billingkit.BillingManager;

import java.util.List;

/**
 * The BillingDelegate of the AccountManager overload of DynamicScreenHelper.createBillingDelegate.
 * It behaves like the delegate of the other overload, except that a successful purchase is
 * validated with AccountKit (through BuyCompletionRelay and PurchaseValidator) before the
 * completion hears of it.
 */
public final class BillingDelegateImpl implements BillingDelegate {
    final BillingManager billingManager;
    final AccountManager accountManager;
    private final DynamicScreenHelper.PurchaseCallback purchaseCallback;
    private final DynamicScreenHelper.PremiumPassHandler premiumPassHandler;
    /**
     * Mutated here; whether it is empty decides whether the BillingManager listener is registered.
     */
    private final List<BillingDelegate.Listener> listeners;
    private final BillingManager.BillingManagerListener listener;

    public BillingDelegateImpl(BillingManager billingManager,
                               AccountManager accountManager,
                               DynamicScreenHelper.PurchaseCallback purchaseCallback,
                               DynamicScreenHelper.PremiumPassHandler premiumPassHandler,
                               List<BillingDelegate.Listener> listeners,
                               BillingManager.BillingManagerListener listener) {
        Precondition.checkNotNull(billingManager);
        Precondition.checkNotNull(accountManager);
        Precondition.checkNotNull(purchaseCallback);
        Precondition.checkNotNull(premiumPassHandler);
        Precondition.checkNotNull(listeners);
        Precondition.checkNotNull(listener);
        this.billingManager = billingManager;
        this.accountManager = accountManager;
        this.purchaseCallback = purchaseCallback;
        this.premiumPassHandler = premiumPassHandler;
        this.listeners = listeners;
        this.listener = listener;
    }

    @Override
    public Initialization getInitialization() {
        // Maps one to one by name; any constant not listed falls through to the exception.
        switch (billingManager.getInitialization()) {
            case IDLE:
                return Initialization.IDLE;
            case INITIALIZING:
                return Initialization.INITIALIZING;
            case INITIALIZED_SUCCEEDED:
                return Initialization.INITIALIZED_SUCCEEDED;
            case INITIALIZED_FAILED_SERVICE_UNAVAILABLE:
                return Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE;
        }
        // Calls getInitialization again, so the message shows the state at that moment.
        throw new IllegalStateException("Unknown initialization state: " + billingManager.getInitialization());
    }

    @Override
    public void handleBuy(Activity activity, String sku, boolean consumable, BuyCompletion completion) {
        // As in the other overload, only the service-unavailable state stops the purchase early.
        if (billingManager.getInitialization() == BillingManager.Initialization.INITIALIZED_FAILED_SERVICE_UNAVAILABLE) {
            DynamicScreenHelper.reportBillingUnavailable(activity, sku, completion);
        } else {
            // Each buy builds its own flow; the relay wraps the completion, so the result passes
            // through this delegate together with the sku.
            PurchaseFlow flow = new PurchaseFlow(billingManager, sku, consumable, purchaseCallback, new BuyCompletionRelay(this, sku, completion));
            flow.purchase(activity);
        }
    }

    @Override
    public void handleOfferPremiumPass(OfferPremiumPassCompletion completion) {
        // The completion is called right after offer() returns, whatever the handler did.
        premiumPassHandler.offer();
        completion.completed();
    }

    @Override
    public void addListener(BillingDelegate.Listener l) {
        // The BillingManager listener is registered with the first delegate listener and removed
        // with the last one.
        if (listeners.contains(l)) {
            // Duplicates are ignored, so a listener added twice needs only one removal.
            return;
        }
        // Tested before the add, because the list is never empty afterwards; adding A registers
        // the BillingManager listener, and adding B then does not.
        if (listeners.isEmpty()) {
            billingManager.addBillingManagerListener(listener);
        }
        listeners.add(l);
    }

    @Override
    public void removeListener(BillingDelegate.Listener l) {
        // Removing a listener that was never added leaves the list unchanged, yet the
        // BillingManager listener is still removed if the list is empty.
        listeners.remove(l);
        // With A and B present, removing A keeps the BillingManager listener; removing B then
        // empties the list and unregisters it.
        if (listeners.isEmpty()) {
            billingManager.removeBillingManagerListener(listener);
        }
    }
}
