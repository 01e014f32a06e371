package zalleto

/**
 * Status of the dynamic-screen SDK: its configuration is synchronized once INITIALIZED.
 */
enum class DCStatus {
    IDLE,
    INITIALIZING,
    INITIALIZED
}
