/*
 * Feeds a RecyclerView with one row per GalleryAlbum from a list that the adapter holds and
 * changes in place. onCreateViewHolder inflates item_gallery_album and looks up its three child
 * views by hand. onBindViewHolder hands each album, along with the shared click callback, to
 * GalleryAlbumViewHolder. setItems replaces the list contents and reports the changes through
 * DiffUtil using GalleryAlbumDiffUtilCallback. The list passed in, or the new ArrayList used when
 * the default-arguments constructor omits it, must be mutable, because setItems clears and refills
 * it.
 */
package com.selvetor.citrus.ui.gallery.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selvetor.citrus.R;
import com.selvetor.citrus.entity.GalleryAlbum;

import androidx.viewbinding.ViewBindings;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import m9.ItemGalleryAlbumBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GalleryAlbumAdapter extends RecyclerView.Adapter<GalleryAlbumViewHolder> {
    private final List<GalleryAlbum> items;
    /**
     * Receives the album id of a tapped row; the same callback object goes to every holder on each
     * bind.
     */
    private final Function1<Integer, Unit> clickAlbum;

    public GalleryAlbumAdapter(List<GalleryAlbum> items, Function1<? super Integer, Unit> clickAlbum) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(clickAlbum, "clickAlbum");
        this.items = items;
        this.clickAlbum = (Function1<Integer, Unit>) clickAlbum;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(GalleryAlbumViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.items.get(position), this.clickAlbum);
    }

    public GalleryAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated against the parent so the row gets its layout params, but not attached, since
        // RecyclerView attaches rows itself.
        View diff = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_album, parent, false);
        // Holds the id currently being looked up, so a failure reports the first absent view: if
        // album_size is missing, the exception names album_size even though thumbnail_image was
        // never checked.
        int missingId = R.id.album_name;
        TextView albumName = ViewBindings.findChildViewById(diff, R.id.album_name);
        if (albumName != null) {
            missingId = R.id.album_size;
            TextView albumSize = ViewBindings.findChildViewById(diff, R.id.album_size);
            if (albumSize != null) {
                missingId = R.id.thumbnail_image;
                ImageView thumbnailImage = ViewBindings.findChildViewById(diff, R.id.thumbnail_image);
                if (thumbnailImage != null) {
                    // The inflated root is cast to ConstraintLayout, so the layout's root must be
                    // one or this throws ClassCastException.
                    ItemGalleryAlbumBinding viewBinding = new ItemGalleryAlbumBinding((ConstraintLayout) diff, albumName, albumSize, thumbnailImage);
                    return new GalleryAlbumViewHolder(viewBinding);
                }
            }
        }
        String id = "Missing required view with ID: ";
        id = id.concat(diff.getResources().getResourceName(missingId));
        throw new NullPointerException(id);
    }

    public final void setItems(List<GalleryAlbum> newItems) {
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        // The diff is computed before clear() because the callback reads this.items directly;
        // refilling first would make both sides of the diff hold the same albums, and no change
        // would be dispatched.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new GalleryAlbumDiffUtilCallback(this.items, newItems));
        this.items.clear();
        this.items.addAll(newItems);
        RecyclerView.Adapter adapter = this;
        diff.dispatchUpdatesTo(adapter);
    }

    // Default-arguments constructor: bit 0 of the mask means the items list was omitted
    public GalleryAlbumAdapter(List list, Function1 clickAlbum, int mask, DefaultConstructorMarker marker) {
        // An omitted list becomes a fresh empty ArrayList, which setItems can then clear and
        // refill.
        this((mask & 1) != 0 ? new ArrayList() : list, clickAlbum);
    }
}
