package com.ralvalor.android.sdk.dynamic_screen.main

interface UserQualifier {
	val isAccountValidated: Boolean

	val isAccountRegistered: Boolean

	val isPremium: Boolean

	fun containsSubscriptionEligibleToFreeTrial(skus: List<String>): Boolean

	/**
	 * Add listener for [UserQualifier]
	 *
	 * @param listener
	 */
	fun addListener(listener: Listener)

	/**
	 * Remove listener for [UserQualifier]
	 *
	 * @param listener
	 */
	fun removeListener(listener: Listener)

	/**
	 * Callbacks carry no data. Query the qualifier methods again after onChanged to see what
	 * changed.
	 */
	interface Listener {
		fun onChanged()
	}
}
