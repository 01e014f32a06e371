/*
 * Models the batch list as a closed set of items, each carrying a fixed view type constant. Images
 * use the gallery image id as their list id, while the single Placeholder has a null id.
 */
package com.selvetor.citrus.ui.gallery.adapter

import androidx.annotation.IntDef
import com.selvetor.citrus.entity.Gallery
import com.selvetor.citrus.ui.base.adapter.ListItem

/**
 * The private constructor leaves the nested Image and Placeholder as the only subtypes.
 */
sealed class BatchItem private constructor(
    override val id: Any?,
    @BatchItem.Companion.Type val type: Int,
) : ListItem(id) {

    data class Image(val image: Gallery.Image, val isFromCamera: Boolean) : BatchItem(image.id, TYPE_IMAGE)

    object Placeholder : BatchItem(null, TYPE_PLACEHOLDER)

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_PLACEHOLDER = 1

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(TYPE_IMAGE, TYPE_PLACEHOLDER)
        annotation class Type
    }
}
