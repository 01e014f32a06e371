/*
 * Persists the install time as a Long under one key in a private SharedPreferences file, exposed
 * as a delegated read-write property.
 */
package com.selvetor.citrus.data.local

import android.content.Context
import com.selvetor.citrus.util.prefs.LongPreference
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class AnalyticsPreferences @Inject constructor(
    @ApplicationContext
    context: Context
) {
    private val prefs = context.getSharedPreferences("analytics_manager", Context.MODE_PRIVATE)

    var installedAt by LongPreference(prefs, "DAY_OF_INSTALLATION")
}
