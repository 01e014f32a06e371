package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Error data.
 * @param type Type of the error.
 * @param message Error message.
 */
data class Error(
    val type: Type,
    val message: String
) {
    /**
     * Error Type.
     * @param errorName error name.
     */
    enum class Type(
        val errorName: String
    ) {
        /**
         * Each errorName repeats its constant's name as a separate string, so renaming a constant
         * does not change the reported name.
         */
        SynchronizationPatchManifestExtraction(
            errorName = "SynchronizationPatchManifestExtraction"
        ),
        CustomScreenFailed(
            errorName = "CustomScreenFailed"
        ),
        OnBoardingFailed(
            errorName = "OnBoardingFailed"
        )
    }
}
