package com.ralvalor.android.sdk.dynamic_screen.page_container

import android.app.Activity

/**
 * Start a Placement from an activity
 *
 */
interface PageContainerManager {
	/**
	 * Configure and start a Placement from an [android.app.Activity]
	 *
	 * @param activity The [android.app.Activity] where the Placement should be launched
	 * @param placementKey The key of the Placement as defined in the configuration
	 * @param closeActionBehaviour The behavior of the Placement close action
	 */
	fun startPlacement(
		activity: Activity,
		placementKey: String,
		closeActionBehaviour: CloseActionBehaviour
	)

	/**
	 * Get current navigation pack id. The current navigation pack represents the navigation of
	 * currently displayed placement.
	 *
	 * @return current navigation pack id or null if not defined
	 */
	val currentNavigationPackId: String?

	/**
	 * Get started Placement key
	 *
	 * @return Key of the current started Placement, or null if none is started.
	 *
	 * @see .startPlacement
	 */
	val startedPlacementKey: String?

	/**
	 * Define the behaviour when the user click on the close button.
	 */
	enum class CloseActionBehaviour {
		/**
		 * No additional behaviour is executed.
		 */
		NOTHING,

		/**
		 * Finish current activity
		 */
		FINISH,

		/**
		 * Finish affinity current task
		 */
		FINISH_AFFINITY
	}
}
