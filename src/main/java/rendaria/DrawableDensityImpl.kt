/*
 * Maps the screen's dpi to the first density bucket whose upper bound it does not exceed; Default
 * is never returned.
 */
package rendaria

import android.content.Context
import android.util.DisplayMetrics

internal class DrawableDensityImpl(private val context: Context) : DrawableDensity {
    override fun getCurrentDensity(): DrawableDensity.Density {
        val dpi = context.resources.displayMetrics.densityDpi
        // The bounds are inclusive: 240 dpi gives Hdpi, 400 gives Xxhdpi and 560 gives Xxxhdpi.
        return when {
            dpi <= DisplayMetrics.DENSITY_MEDIUM -> DrawableDensity.Density.Mdpi
            dpi <= DisplayMetrics.DENSITY_HIGH -> DrawableDensity.Density.Hdpi
            dpi <= DisplayMetrics.DENSITY_XHIGH -> DrawableDensity.Density.Xhdpi
            dpi <= DisplayMetrics.DENSITY_XXHIGH -> DrawableDensity.Density.Xxhdpi
            else -> DrawableDensity.Density.Xxxhdpi
        }
    }
}
