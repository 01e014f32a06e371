/*
 * Three ordered states an account component reports: idle, initializing, then initialized.
 */
package zalleto

enum class AccountStatus {
    IDLE,
    INITIALIZING,
    INITIALIZED
}
