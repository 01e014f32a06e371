/*
 * Room database for preview metadata, preview and face data tables at schema version 1, each
 * reached through its own DAO getter.
 */
package com.selvetor.citrus.data.local.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import dao.FaceDataDao;
import dao.PreviewDao;
import dao.PreviewMetaDao;

/**
 * Schema export is turned off, so Room writes no schema file for this database.
 */
@Database(entities = {PreviewMetaEntity.class, PreviewEntity.class, FaceDataEntity.class}, version = 1, exportSchema = false)
public abstract class PreviewDatabase extends RoomDatabase {
    abstract public PreviewMetaDao getPreviewMetaDao();
    abstract public PreviewDao getPreviewDao();
    abstract public FaceDataDao getPreviewPageDao();
}
