/*
 * Models gallery list rows as a closed set of items, each tagged with a view type constant for the
 * adapter. Folders and images use their gallery ids as list ids. ScrollFix and Padding are
 * singletons, and both use Unit as their id.
 */
package com.selvetor.citrus.ui.gallery.adapter

import androidx.annotation.IntDef
import com.selvetor.citrus.entity.Gallery
import com.selvetor.citrus.ui.base.adapter.ListItem

sealed class GalleryItem(
    override val id: Any?,
    @GalleryItem.Companion.Type val type: Int,
) : ListItem(id) {

    data class Folder(val folder: Gallery.Folder) : GalleryItem(folder.id, TYPE_FOLDER)

    /**
     * A null isSelected is distinct from false in data-class equality, which the selection diff
     * relies on.
     */
    data class Image(val image: Gallery.Image, var isSelected: Boolean? = null) : GalleryItem(image.id, TYPE_IMAGE)

    object ScrollFix : GalleryItem(Unit, TYPE_SCROLL_FIX)

    object Padding : GalleryItem(Unit, TYPE_PADDING)

    companion object {
        const val TYPE_FOLDER = 0
        const val TYPE_IMAGE = 1
        const val TYPE_SCROLL_FIX = 2
        const val TYPE_PADDING = 3

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(TYPE_FOLDER, TYPE_IMAGE, TYPE_SCROLL_FIX, TYPE_PADDING)
        annotation class Type
    }
}
