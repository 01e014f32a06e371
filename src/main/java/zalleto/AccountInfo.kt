package zalleto

/**
 * What the SDK tells the app about the account.
 */
data class AccountInfo(val installationId: String)
