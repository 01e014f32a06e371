/*
 * Supplies the concrete Room database behind GalleryDatabase: Room gets an open delegate for
 * schema setup and an invalidation tracker that watches the single Image table. The database
 * reports that it needs no type converters or auto-migrations. The gallery DAO is built on the
 * first request and then reused, so every caller of getGalleryDao shares one instance bound to
 * this database.
 */
package com.selvetor.citrus.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import persistence.GalleryDao
import persistence.GalleryDao_Impl
import persistence.GalleryOpenDelegate
import kotlin.reflect.KClass

class GalleryDatabase_Impl : GalleryDatabase() {
    /**
     * Synchronized lazy initialization means concurrent first calls still build just one DAO.
     */
    private val imageDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GalleryDao_Impl(this@GalleryDatabase_Impl)
    }

    override fun createOpenDelegate(): RoomOpenDelegateMarker = GalleryOpenDelegate(this)

    override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps stay empty, so no aliased tables or views are registered and only Image is
        // tracked.
        val tableNames = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(
            this, tableNames, viewTables,
            "Image"
        )
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
        // An empty list records that the DAO requires no type converters.
        typeConvertersMap.put(GalleryDao::class, emptyList())
        return typeConvertersMap
    }

    override fun createAutoMigrations(autoMigrationSpecsMap: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val autoMigrations = mutableListOf<Migration>()
        return autoMigrations
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val autoMigrationSpecs = mutableSetOf<KClass<out AutoMigrationSpec>>()
        return autoMigrationSpecs
    }

    override fun getGalleryDao(): GalleryDao = imageDao
}
