/*
 * Defines how transactions are checked: callers submit them through verifyTransactions with an
 * isJustPurchased flag, and registered listeners receive a list of TransactionStatus values along
 * with a flag of the same name.
 */
package com.ralvalor.sdk.billingkit;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.billingkit.internal.Transaction;

import java.util.Collection;
import java.util.List;

public interface TransactionValidator {

    /**
     * Immutable result for one transaction, since every field is final; the constructor rejects a
     * null sku or token, but quantity is not range-checked.
     */
    class TransactionStatus {
        private final String sku;
        private final String token;
        private final int quantity;
        private final boolean validated;

        public TransactionStatus(String sku, String token, int quantity, boolean validated) {
            Precondition.checkNotNull(sku);
            Precondition.checkNotNull(token);
            this.sku = sku;
            this.token = token;
            this.quantity = quantity;
            this.validated = validated;
        }

        /**
         * Builds a validated status with quantity 1 and a token made from "fake_token_" plus the
         * current time in milliseconds; a null sku fails the constructor's check.
         */
        public static TransactionStatus fake(String sku) {
            return new TransactionStatus(sku, "fake_token_" + System.currentTimeMillis(), 1, true);
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSku() {
            return sku;
        }

        public String getToken() {
            return token;
        }

        public boolean isValidated() {
            return validated;
        }
    }

    interface Listener {
        void onTransactionStatusReceived(List<TransactionStatus> transactionStatuses, boolean isJustPurchased);
    }

    void addListener(final Listener listener);

    void removeListener(final Listener listener);

    void verifyTransactions(final Collection<Transaction> transactions, final boolean isJustPurchased);
}
