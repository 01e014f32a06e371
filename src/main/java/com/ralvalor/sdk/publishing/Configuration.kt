/*
 * Collects the SDK's setup values through a fluent Builder and passes them to a Configuration
 * whose fields are readable only inside the module. Each Builder setter returns the builder itself
 * through apply, so the calls can be chained. build then adds the Context and the dynamic-screen
 * placements, which have no setter. Any value that is not set keeps its default: an empty
 * variation map, no capabilities or requirements and an empty debug layout list.
 */
package com.ralvalor.sdk.publishing

import android.content.Context

/**
 * Configure Mwm SDK with the information it needs.
 *
 * Use [Builder] to generate [Configuration] instance and call `build(Context, List<Placement>)` to create your configuration.
 */
class Configuration private constructor(
    internal val variations: Map<String, List<String>>,
    internal val firebaseInstanceId: String,
    internal val context: Context,
    internal val dynamicScreenPlacements: List<Placement>,
    internal val dynamicScreenCapabilities: List<DynamicScreenCapability>,
    internal val dynamicScreenPlacementToRequirements: Map<String, Set<DynamicScreenRequirement>>,
    internal val dynamicScreenDebugLayoutRes: List<Int>,
) {
    /**
     * Builder to create the [Configuration] instance.
     */
    class Builder {
        /**
         * Keeps insertion order; abTestVariations writes each entry, so a key given twice keeps
         * the later list.
         */
        private val variations = linkedMapOf<String, List<String>>()
        private val dynamicScreenCapabilities = arrayListOf<DynamicScreenCapability>()
        private val dynamicScreenPlacementToRequirements = hashMapOf<String, Set<DynamicScreenRequirement>>()
        /**
         * No shown code replaces this list, since debugLayoutId throws before any assignment.
         */
        private var debugLayoutRes = listOf<Int>()
        private var firebaseInstanceId = ""

        fun setFirebaseInstanceIdForEvents(firebaseInstanceId: String) = apply {
            this.firebaseInstanceId = firebaseInstanceId
        }

        fun abTestVariations(keyToVariations: Map<String, List<String>>) = apply {
            keyToVariations.entries.forEach { this.variations[it.key] = it.value }
        }

        fun addDynamicScreenCapability(dynamicScreenCapability: DynamicScreenCapability) = apply {
            this.dynamicScreenCapabilities.add(dynamicScreenCapability)
        }

        fun addDynamicScreenRequirement(placement: String, requirement: DynamicScreenRequirement) = apply {
            // Copies the placement's current set before adding to it, so repeated calls for one
            // placement merge, and adding the same requirement instance twice still leaves one
            // entry.
            val requirements = dynamicScreenPlacementToRequirements[placement]?.toHashSet() ?: hashSetOf()
            requirements.add(requirement)
            dynamicScreenPlacementToRequirements[placement] = requirements
        }

        /**
         * Only for debugging purpose: always throws an [IllegalStateException].
         */
        fun debugLayoutId(layoutId: List<Int>): Builder =
            throw IllegalStateException("This method is for debugging purpose only.")

        /**
         * Generate a [Configuration] object with supplied values for [Placement].
         */
        fun build(
            context: Context,
            dynamicScreenPlacements: List<Placement>
        ) = Configuration(
            variations = variations,
            firebaseInstanceId = firebaseInstanceId,
            context = context,
            dynamicScreenPlacements = dynamicScreenPlacements,
            dynamicScreenCapabilities = dynamicScreenCapabilities,
            dynamicScreenPlacementToRequirements = dynamicScreenPlacementToRequirements,
            dynamicScreenDebugLayoutRes = debugLayoutRes
        )
    }
}
