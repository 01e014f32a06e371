/*
 * Reports every given transaction as not validated, synchronously on the caller's thread, before
 * verifyTransactions returns. It never calls the store and never touches the verified-transaction
 * repository.
 */
package com.ralvalor.sdk.billingkit;

import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The validator for transaction types whose validation is disabled: it asks no one and reports
 * every transaction at once as not validated.
 */
class TransactionValidatorNoOp implements TransactionValidator {

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void addListener(Listener listener) {
        // Duplicate registrations are ignored, so each listener hears each report once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void verifyTransactions(Collection<Transaction> transactions, boolean isJustPurchased) {
        List<TransactionStatus> statuses = new ArrayList<>();
        for (Transaction transaction : transactions) {
            statuses.add(new TransactionStatus(transaction.sku, transaction.purchaseToken, transaction.quantity, false));
        }
        // Empty input still notifies listeners, with an empty list; the copy lets a listener
        // unregister during its callback.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onTransactionStatusReceived(statuses, isJustPurchased);
        }
    }
}
