/*
 * Opens placements by pairing a placement request queue with an action dispatcher, and reports the
 * navigation pack id from the synchronized configuration. startPlacement reads the started key
 * once. It returns if that key matches the requested one and throws if a different key is present.
 * Otherwise it looks up the request and hands it to the dispatcher together with the activity and
 * the close behaviour.
 */
package com.ralvalor.android.sdk.dynamic_screen.page_container

import android.app.Activity
import rendaria.ActionDispatcher
import rendaria.DynamicConfigurationSynchronizationManager
import rendaria.PlacementRequestQueue

internal class PageContainerManagerImpl(
	private val dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
	private val layerPlacementManager: PlacementRequestQueue,
	private val pageManagerInternal: ActionDispatcher
) : PageContainerManager {

	override fun startPlacement(
		activity: Activity,
		placementKey: String,
		closeActionBehaviour: PageContainerManager.CloseActionBehaviour
	) {
		startedPlacementKey.let { startedPlacementKey ->
			// Same placement already started: nothing to do
			if (startedPlacementKey == placementKey)
				return

			// Another placement is already started
			if (startedPlacementKey != null) {
				// error() throws IllegalStateException, so a different placement is never opened
				// while one is already started.
				error(
					"You are starting the placement \"$placementKey\" but the placement \"$startedPlacementKey\" is already started. Check the getStartedPlacementKey() method."
				)
			}

			layerPlacementManager
				.findRequest(placementKey)
				.also {
					pageManagerInternal.openPlacement(activity, it, closeActionBehaviour)
				}
		}
	}

	/**
	 * The placement key of the request from pollRequest(). It is null when pollRequest()
	 * returns null.
	 */
	override val startedPlacementKey: String?
		get() = layerPlacementManager.pollRequest()?.placementKey

	/**
	 * Null when no configuration or layer set is available.
	 */
	override val currentNavigationPackId: String?
		get() = dynamicConfigurationSynchronizationManager.getConfiguration()?.configurationLayers?.uuid
}
