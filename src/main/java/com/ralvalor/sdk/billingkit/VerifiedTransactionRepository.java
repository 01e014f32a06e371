/*
 * Persists verified transactions as one Json array string under a single preferences key, each
 * entry an object with sku, token and quantity. Every read parses the whole string. Every add or
 * remove reads the full list, changes it in memory and writes the full list back, so no list is
 * cached between calls.
 */
package com.ralvalor.sdk.billingkit;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalor.sdk.billingkit.internal.Precondition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the transactions a validator confirmed, across launches, in shared preferences, so that
 * BillingManagerImpl can report them before the store answers.
 */
class VerifiedTransactionRepository {

    /**
     * The repository uses its own preferences file, separate from the base kit's.
     */
    private static final String PREFERENCES_NAME = "billingkit_verified_transactions";
    private static final String TRANSACTIONS_KEY = "transactions";
    private static final String SKU_KEY = "sku";
    private static final String TOKEN_KEY = "token";
    private static final String QUANTITY_KEY = "quantity";

    private final SharedPreferences preferences;

    VerifiedTransactionRepository(Context context) {
        Precondition.checkNotNull(context);
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Two transactions are equal when sku, token and quantity all match; add and remove rely on
     * this to find entries.
     */
    public static class VerifiedTransaction {
        private final String sku;
        private final String token;
        private final int quantity;

        /**
         * sku and token must be non-null, because equals calls methods on them without null
         * checks.
         */
        public VerifiedTransaction(String sku, String token, int quantity) {
            Precondition.checkNotNull(sku);
            Precondition.checkNotNull(token);
            this.sku = sku;
            this.token = token;
            this.quantity = quantity;
        }

        public String getSku() {
            return sku;
        }

        public String getToken() {
            return token;
        }

        public int getQuantity() {
            return quantity;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VerifiedTransaction)) return false;
            VerifiedTransaction that = (VerifiedTransaction) o;
            return quantity == that.quantity && sku.equals(that.sku) && token.equals(that.token);
        }

        @Override
        public int hashCode() {
            return Objects.hash(sku, token, quantity);
        }
    }

    public List<VerifiedTransaction> getVerifiedTransactions() {
        List<VerifiedTransaction> transactions = new ArrayList<>();
        try {
            // A missing key reads as "[]", so a fresh install gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(TRANSACTIONS_KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // Each entry must hold all three keys; a missing key or a non-numeric quantity
                // raises JSONException.
                transactions.add(new VerifiedTransaction(json.getString(SKU_KEY), json.getString(TOKEN_KEY), json.getInt(QUANTITY_KEY)));
            }
        } catch (JSONException e) {
            // Corrupt stored data is not skipped: the whole read fails with IllegalStateException,
            // keeping only the Json error's message and not its cause. Add and remove fail the
            // same way, since they read first.
            throw new IllegalStateException("Stored verified transactions are not readable: " + e.getMessage());
        }
        return transactions;
    }

    /**
     * Adding a transaction already kept does nothing.
     */
    public void addVerifiedTransaction(VerifiedTransaction transaction) {
        List<VerifiedTransaction> transactions = getVerifiedTransactions();
        // For example, with (x, t, 1) stored, adding (x, t, 1) changes and writes nothing, while
        // adding (x, t, 2) appends a second entry.
        if (!transactions.contains(transaction)) {
            transactions.add(transaction);
            save(transactions);
        }
    }

    public void removeVerifiedTransaction(VerifiedTransaction transaction) {
        List<VerifiedTransaction> transactions = getVerifiedTransactions();
        // List.remove drops only the first equal entry and returns false when none matched, in
        // which case nothing is written.
        if (transactions.remove(transaction)) {
            save(transactions);
        }
    }

    private void save(List<VerifiedTransaction> transactions) {
        JSONArray array = new JSONArray();
        try {
            for (VerifiedTransaction transaction : transactions) {
                array.put(new JSONObject()
                        .put(SKU_KEY, transaction.getSku())
                        .put(TOKEN_KEY, transaction.getToken())
                        .put(QUANTITY_KEY, transaction.getQuantity()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Error when trying to convert verified transactions to JSON : " + e.getMessage());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getVerifiedTransactions already sees the new list.
        preferences.edit().putString(TRANSACTIONS_KEY, array.toString()).apply();
    }
}
