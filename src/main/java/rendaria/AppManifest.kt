package rendaria

/**
 * Built by ManifestFactory, which turns Capability and Requirement values into string identifiers
 * before filling these fields.
 */
internal data class AppManifest (
    /** The installation identifier. */
    val installationIdValue: String,

    /** The Android Package system `versionName` specified in manifest. */
    val versionName: String,

    /** The version of the dynamic screen SDK. */
    val sdkVersion: String,

    /** The map key is the placement key, the set of strings represents all the requirement identifiers associated. */
    val placementRequirements : Map<String, Set<String>>,

    /** The set of capabilities supported. */
    val capabilitySet: Set<String>,

    /** The device locale. */
    val locale: String,

    /** The device screen size category. */
    val screenSizeCategory: String,
)
