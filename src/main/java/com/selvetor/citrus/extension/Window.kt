package com.selvetor.citrus.extension

import android.os.Build
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Sets system bars to light mode with dark fonts on them.
 */
fun Window.setLightSystemBars(isLight: Boolean) {
    // From R the platform insets controller is used directly; earlier versions go through the
    // compat controller.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        setLightSystemBarsR(isLight)
    } else {
        setLightSystemBarsM(isLight)
    }
}

/**
 * Adds or clears the translucent status and navigation bar flags.
 */
private fun Window.setLightSystemBarsLegacy(isLight: Boolean) {
    if (isLight) {
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    } else {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}

/**
 * Sets light status and navigation bar appearance via [WindowInsetsControllerCompat];
 * below Android O also toggles the translucent navigation bar flag.
 */
@RequiresApi(Build.VERSION_CODES.M)
private fun Window.setLightSystemBarsM(isLight: Boolean) {
    // Status and navigation bars always get the same appearance.
    WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = isLight
    WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = isLight

    // Light navigation bar appearance exists only from O, so below it the navigation bar is made
    // translucent instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        // The mask limits the change to the translucent navigation bit; passing 0 clears it.
        setFlags(if (isLight) WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION else 0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}

/**
 * Calls [WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS] and
 * [WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS] properties.
 */
@RequiresApi(Build.VERSION_CODES.R)
private fun Window.setLightSystemBarsR(isLight: Boolean) {
    // Each mask confines the change to one bit, so the two calls do not overwrite each other; a
    // null controller skips both.
    insetsController?.setSystemBarsAppearance(if (isLight) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
    insetsController?.setSystemBarsAppearance(if (isLight) WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
}
