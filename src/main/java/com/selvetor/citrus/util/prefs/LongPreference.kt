package com.selvetor.citrus.util.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that keeps a [Long] in [prefs] under [key]; reads [defaultValue] until
 * something is written.
 */
class LongPreference(
    private val prefs: SharedPreferences,
    private val key: String,
    private val defaultValue: Long = 0L
) : ReadWriteProperty<Any, Long> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Long =
        prefs.getLong(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }
}
