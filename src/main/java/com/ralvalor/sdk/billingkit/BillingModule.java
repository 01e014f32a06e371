/*
 * Builds the billing kit's object graph once, in the constructor, from a BillingConfig. A single
 * StoreBillingManager and a single VerifiedTransactionRepository are created and shared. As a
 * result, the store validator writes to the same repository that BillingManagerImpl reads, and
 * both use the same store manager.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Application;

import com.ralvalor.sdk.billingkit.internal.Precondition;

import dallalia.ProductDetailsRepository;

/**
 * Assembles the billing kit for one BillingConfig: the Google Play store manager, the two
 * transaction validators, the repositories and the BillingManager over them.
 */
public class BillingModule {

    private final BillingManager billingManager;

    public BillingModule(BillingConfig config) {
        Precondition.checkNotNull(config);
        Application application = config.getApplication();
        StoreBillingManager storeBillingManager = new BillingManagerFactory(application).createBillingManager();
        VerifiedTransactionRepository verifiedTransactionRepository = new VerifiedTransactionRepository(application);
        // The no-op validator is passed alongside the store validator, together with the product
        // types whose validation is disabled and the fake-purchase flag.
        billingManager = new BillingManagerImpl(
                storeBillingManager,
                new TransactionValidatorNoOp(),
                new StoreTransactionValidator(storeBillingManager, verifiedTransactionRepository),
                new ProductDetailsRepository(),
                verifiedTransactionRepository,
                config.getTransactionProductTypeDisabled(),
                config.isFakePurchaseActivated());
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }
}
