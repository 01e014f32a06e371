/*
 * Forwards the outcome of a purchase. A failure goes straight to the wrapped completion. A success
 * is handed to the purchase validator along with the owner's billing and account managers, and the
 * validator then settles the completion.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen;

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;

public final class BuyCompletionRelay implements BillingDelegate.BuyCompletion {
    final BillingDelegateImpl owner;
    final String sku;
    final BillingDelegate.BuyCompletion completion;

    public BuyCompletionRelay(BillingDelegateImpl owner, String sku, BillingDelegate.BuyCompletion completion) {
        this.owner = owner;
        this.sku = sku;
        this.completion = completion;
    }

    @Override
    public void failed() {
        completion.failed();
    }

    @Override
    public void succeeded() {
        PurchaseValidator.INSTANCE.validatePurchase(owner.billingManager, owner.accountManager, sku, completion);
    }
}
