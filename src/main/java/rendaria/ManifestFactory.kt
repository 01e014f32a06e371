/*
 * Builds the app manifest sent with requests. Capability and requirement objects are turned into
 * string identifiers once, at construction, so later calls reuse the same sets. Installation id,
 * app version name, SDK version, language qualifier and smallest width are read from their
 * managers on every createManifest call, so each manifest reflects the values current at that
 * moment.
 */
package rendaria

import android.content.Context

import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement

/** [ManifestProvider] builder. */
internal class ManifestFactory(
    private val context: Context,
    private val deviceLanguageManager: DeviceLanguageManager,
    private val deviceSmallestWidthManager: SmallestWidthSource,
    private val installationIdManager: InstallationIdManager,
    private val sdkVersionManager: SdkVersionManager,
    capabilities: Set<Capability>,
    placementKeyToRequirements: Map<String, Set<Requirement>>
) : ManifestProvider {

    // Use Set<String> in manifest instead of Set<Capability>
    // or Map<String, Set<Requirement>>
    private val capabilityIds = capabilities.map { it.toCommonIdentifier(context) }.toSet()

    /**
     * Placement keys are kept as they are. When two requirements give the same identifier, they
     * collapse into one entry of the string set.
     */
    private val placementRequirements: Map<String, Set<String>> =
        placementKeyToRequirements.mapValues { entry -> entry.value.map { it.toCommonIdentifier() }.toSet() }

    /**
     * Looks up this app's own package with flags 0, on every call and without caching.
     */
    private fun readAppVersionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /** @return [AppManifest] with all the components provided to this factory. */
    override fun createManifest(): AppManifest =
        AppManifest(
            installationIdManager.installationId,
            readAppVersionName(),
            sdkVersionManager.sdkVersionName,
            placementRequirements,
            capabilityIds,
            deviceLanguageManager.deviceLanguageQualifier,
            deviceSmallestWidthManager.smallestWidth
        )
}
