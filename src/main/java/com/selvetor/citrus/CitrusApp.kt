/*
 * Starts the app under Hilt and, when the process is created, sets up the Mwm publishing SDK with
 * two named placements.
 */
package com.selvetor.citrus

import com.ralvalor.sdk.publishing.Configuration
import com.ralvalor.sdk.publishing.Mwm
import com.ralvalor.sdk.publishing.Placement

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class CitrusApp : Hilt_CitrusApp() {

    override fun onCreate() {
        super.onCreate()

        val placements = listOf(
            // app launch, onboarding
            Placement("CITR#app_launch#onboarding", true),

            // anywhere, any screen, store
            Placement("CITR#anywhere#store", false)
        )
        // The builder takes the application as its context.
        val configuration = Configuration.Builder().build(this, placements)
        Mwm.initialize(configuration)
    }
}
