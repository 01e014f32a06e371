package rendaria

/**
 * Built by ManifestFactory, which turns Capability and Requirement values into string identifiers
 * before filling these fields.
 */
internal data class AppManifest (
    /** The installation identifier. */
    val installationId: String,

    /** The Android Package system `versionName` specified in manifest. */
    val appVersionName: String,

    /** The version of the dynamic screen SDK. */
    val dsSdkVersion: String,

    /** The map key is the placement key, the set of strings represents all the requirement identifiers associated. */
    val placementKeyToRequirements : Map<String, Set<String>>,

    /** The set of capabilities supported. */
    val capabilities: Set<String>,

    /** The device locale. */
    val qualifierLocale: String,

    /** The device screen size category. */
    val qualifierScreenSizeCategory: String,
)
