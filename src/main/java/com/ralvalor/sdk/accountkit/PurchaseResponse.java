package com.ralvalor.sdk.accountkit;

/**
 * Only the status of the validation response is read.
 */
class PurchaseResponse {
}
