/*
 * Describes a placement requirement on screen orientation and turns it into a text identifier,
 * with equality and hashing based on the orientation value alone.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class OrientationRequirement(private val orientation: Orientation): Requirement() {

    enum class Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    override fun toCommonIdentifier(): String {
        // PORTRAIT yields "orientation_portrait" and LANDSCAPE yields "orientation_landscape", and
        // the when covers both enum values with no else branch.
        return "orientation_" + when (orientation) {
            Orientation.PORTRAIT -> {
                "portrait"
            }

            Orientation.LANDSCAPE -> {
                "landscape"
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrientationRequirement) return false

        if (orientation != other.orientation) return false

        return true
    }

    override fun hashCode(): Int {
        return orientation.hashCode()
    }

}
