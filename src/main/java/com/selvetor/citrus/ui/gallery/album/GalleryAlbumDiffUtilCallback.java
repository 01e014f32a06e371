/*
 * Tells DiffUtil how two album lists relate: rows match when their album ids are equal, and a
 * matched row is rebound only when the whole GalleryAlbum differs by equals. Both lists are read
 * live on every call, so neither may change while a diff is being computed.
 */
package com.selvetor.citrus.ui.gallery.album;

import androidx.recyclerview.widget.DiffUtil;

import com.selvetor.citrus.entity.GalleryAlbum;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryAlbumDiffUtilCallback extends DiffUtil.Callback {
    private final List<GalleryAlbum> newList;
    private final List<GalleryAlbum> oldList;

    public GalleryAlbumDiffUtilCallback(List<GalleryAlbum> oldList, List<GalleryAlbum> newList) {
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        GalleryAlbum newItem = this.newList.get(newItemPosition);
        // Whole albums are compared, so a changed name or image count with the same thumbnail
        // rebinds the row.
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition), newItem);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the album id alone, so an album whose name or thumbnail changed is reported
        // as changed rather than removed and re-added.
        int id = this.oldList.get(oldItemPosition).getAlbumId();
        int albumId = this.newList.get(newItemPosition).getAlbumId();
        return id == albumId;
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }
}
