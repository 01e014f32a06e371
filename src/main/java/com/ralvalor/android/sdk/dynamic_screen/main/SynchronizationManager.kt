/*
 * Exposes a synchronization's status and start call; listeners get no payload, so they re-read
 * getStatus() when notified.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

interface SynchronizationManager {
	fun getStatus(): Status

	fun addListener(listener: Listener)

	fun removeListener(listener: Listener)

	fun startSynchronization()

	interface Listener {
		fun onStatusChanged()
	}

	enum class Status {
		IDLE,
		SYNCHRONIZING,
		SYNCHRONIZED
	}
}
