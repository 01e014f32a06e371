package rendaria

/**
 * object responsible for validating app placements defined in the application manifest against local placements from the DynamicConfiguration file.
 */
internal object PlacementsValidator {

    /**
     * determines if the list of app placements is contained entirely within the list of placements from the DynamicConfiguration.
     */
    fun containsAllPlacements(appManifestPlacements: List<String>, localDynamicConfigurationPlacements: List<String>): Boolean {
        // Order and duplicates are ignored; an empty manifest list always returns true.
        return localDynamicConfigurationPlacements.containsAll(appManifestPlacements)
    }
}
