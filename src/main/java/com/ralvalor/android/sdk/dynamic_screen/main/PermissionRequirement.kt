/*
 * Describes a placement requirement on a permission, given as free text, and matches two instances
 * only by that text.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Permission [Requirement] of a Placement
 * @param permissionId id as text
 */
data class PermissionRequirement(private val permissionId: String) : Requirement() {
    override fun toCommonIdentifier(): String {
        // The id is inserted unchanged, so "camera" gives "permission_camera".
        return "permission_$permissionId"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PermissionRequirement) return false

        if (permissionId != other.permissionId) return false

        return true
    }

    override fun hashCode(): Int {
        return permissionId.hashCode()
    }

}
