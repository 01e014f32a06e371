package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * A condition that a placement puts on the screens the configuration may give it (orientation,
 * permission, survey question). Sent to the configuration service by its identifier.
 */
sealed class Requirement {
    abstract fun toCommonIdentifier(): String
}
