/*
 * Room database with a single gallery entity table at schema version 1, reached through a DAO
 * getter that Room implements.
 */
package com.selvetor.citrus.data.local.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import dao.GalleryDao;

@Database(entities = {GalleryEntity.class,}, version = 1)
public abstract class GalleryDatabase extends RoomDatabase {
    abstract public GalleryDao getGalleryDao();
}
