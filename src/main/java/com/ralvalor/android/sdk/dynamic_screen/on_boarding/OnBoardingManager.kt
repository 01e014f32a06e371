package com.ralvalor.android.sdk.dynamic_screen.on_boarding

/**
 * Whether the user went through the onboarding placement.
 */
interface OnBoardingManager {

    fun isOnBoardingComplete(): Boolean

    fun markOnBoardingComplete()

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    interface Listener {
        fun onChanged()
    }
}
