/*
 * The states that BillingManager2's status property reports, from idle to initialized.
 */
package zalleto

enum class BillingStatus {
    IDLE,
    INITIALIZING,
    INITIALIZED
}
