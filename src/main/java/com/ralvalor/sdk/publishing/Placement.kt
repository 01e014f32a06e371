/*
 * Immutable value pairing a key with an onboarding flag; as a data class, equality compares both
 * fields.
 */
package com.ralvalor.sdk.publishing

data class Placement(
    val key: String,
    val onboarding: Boolean
)
