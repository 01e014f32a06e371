package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Condition deciding whether an action may run, evaluated by the FilterEvaluator.
 */
interface Filter
