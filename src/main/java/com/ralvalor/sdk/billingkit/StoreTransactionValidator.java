/*
 * Checks a batch of transactions by asking the store for its current purchases and matching their
 * tokens. Each check is asynchronous: verifyTransactions returns at once. When the store answers,
 * the callback updates the verified-transaction repository and then tells every registered
 * listener about the whole batch, passing isJustPurchased through unchanged.
 */
package com.ralvalor.sdk.billingkit;

import com.ralvalor.sdk.billingkit.internal.Precondition;
import com.ralvalor.sdk.billingkit.internal.StorePurchase;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Validates transactions against the store: a transaction is valid while the store still lists a
 * purchase with its token. Valid transactions are kept in the VerifiedTransactionRepository, the
 * others are dropped from it.
 */
class StoreTransactionValidator implements TransactionValidator {

    private final StoreBillingManager storeBillingManager;
    private final VerifiedTransactionRepository verifiedTransactionRepository;
    private final List<Listener> listeners = new ArrayList<>();

    StoreTransactionValidator(StoreBillingManager storeBillingManager, VerifiedTransactionRepository verifiedTransactionRepository) {
        Precondition.checkNotNull(storeBillingManager);
        Precondition.checkNotNull(verifiedTransactionRepository);
        this.storeBillingManager = storeBillingManager;
        this.verifiedTransactionRepository = verifiedTransactionRepository;
    }

    @Override
    public void addListener(Listener listener) {
        // Registering the same listener twice keeps one entry, so it is notified once per check.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void verifyTransactions(final Collection<Transaction> transactions, final boolean isJustPurchased) {
        // The collection is copied because the store answers later, so changes the caller makes
        // after this call do not change what is checked. An empty collection still queries the
        // store, and listeners then get an empty list.
        final List<Transaction> pending = new ArrayList<>(transactions);
        storeBillingManager.queryStorePurchases(new StoreBillingManager.QueryStorePurchasesCallback() {
            @Override
            public void onStorePurchasesResponse(List<StorePurchase> storePurchases, List<String> subscriptionSkus) {
                // Only tokens count: a store purchase matches a transaction with the same token
                // even if its sku or quantity differ.
                List<String> tokens = new ArrayList<>();
                for (StorePurchase purchase : storePurchases) {
                    tokens.add(purchase.purchaseToken);
                }
                List<TransactionStatus> statuses = new ArrayList<>();
                for (Transaction transaction : pending) {
                    boolean validated = tokens.contains(transaction.purchaseToken);
                    VerifiedTransactionRepository.VerifiedTransaction verified = new VerifiedTransactionRepository.VerifiedTransaction(
                            transaction.sku, transaction.purchaseToken, transaction.quantity);
                    // For example, if the store returns token t1 and the transactions hold t1 and
                    // t2, then t1 is added to the repository and t2 is removed from it. The
                    // statuses come out as t1 valid and t2 not valid.
                    if (validated) {
                        verifiedTransactionRepository.addVerifiedTransaction(verified);
                    } else {
                        // Removal matches sku, token and quantity together, so a kept entry with a
                        // different quantity stays.
                        verifiedTransactionRepository.removeVerifiedTransaction(verified);
                    }
                    statuses.add(new TransactionStatus(transaction.sku, transaction.purchaseToken, transaction.quantity, validated));
                }
                // The loop runs over a copy, so a listener may add or remove listeners from inside
                // its callback.
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onTransactionStatusReceived(statuses, isJustPurchased);
                }
            }
        });
    }
}
