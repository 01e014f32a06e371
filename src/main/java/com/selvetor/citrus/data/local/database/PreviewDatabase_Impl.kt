/*
 * Supplies the concrete Room database behind PreviewDatabase, with three DAOs over the UserImage,
 * FaceData and View tables. Room uses the open delegate to create or check the schema. It uses the
 * invalidation tracker to notify observers when any of those tables changes. Each DAO is built on
 * its first getter call and kept for the life of this database object, which it receives as its
 * source. No type converters, auto-migrations or auto-migration specs are declared.
 */
package com.selvetor.citrus.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import persistence.FaceDataDao
import persistence.FaceDataDao_Impl
import persistence.PreviewDao
import persistence.PreviewDao_Impl
import persistence.PreviewMetaDao
import persistence.PreviewMetaDao_Impl
import persistence.PreviewOpenDelegate
import kotlin.reflect.KClass

class PreviewDatabase_Impl : PreviewDatabase() {
    /**
     * Synchronized lazy blocks ensure that two threads asking for the same DAO at once still share
     * a single instance.
     */
    private val userImageDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PreviewDao_Impl(this@PreviewDatabase_Impl)
    }

    private val faceDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FaceDataDao_Impl(this@PreviewDatabase_Impl)
    }

    private val viewDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PreviewMetaDao_Impl(this@PreviewDatabase_Impl)
    }

    override fun createOpenDelegate(): RoomOpenDelegateMarker = PreviewOpenDelegate(this)

    override fun createInvalidationTracker(): InvalidationTracker {
        val tableNames = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, Set<String>>()
        // The table names are passed as varargs, so a write to any one of them invalidates queries
        // that read it. The empty maps mean no aliased tables or views are tracked.
        return InvalidationTracker(
            this, tableNames, viewTables,
            "UserImage",
            "FaceData",
            "View"
        )
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
        // Each DAO maps to an empty list, meaning none of them requires a type converter.
        typeConvertersMap.put(PreviewDao::class, emptyList())
        typeConvertersMap.put(FaceDataDao::class, emptyList())
        typeConvertersMap.put(PreviewMetaDao::class, emptyList())
        return typeConvertersMap
    }

    /**
     * The returned list is always empty, so the spec map passed in is never read.
     */
    override fun createAutoMigrations(autoMigrationSpecsMap: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val autoMigrations = mutableListOf<Migration>()
        return autoMigrations
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val autoMigrationSpecs = mutableSetOf<KClass<out AutoMigrationSpec>>()
        return autoMigrationSpecs
    }

    override fun getPreviewDao(): PreviewDao = userImageDao

    override fun getPreviewPageDao(): FaceDataDao = faceDao

    override fun getPreviewMetaDao(): PreviewMetaDao = viewDao
}
