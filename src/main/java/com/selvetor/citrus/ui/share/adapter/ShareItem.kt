/*
 * Defines the two share-list entries, each carrying the view type constant the adapter switches
 * on.
 */
package com.selvetor.citrus.ui.share.adapter

import android.net.Uri

import com.selvetor.citrus.ui.base.adapter.ListItem

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

sealed class ShareItem(
    override val id: Any,
    @Type val type: Int
) : ListItem(id) {

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_PADDING = 1

        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

    /**
     * Every Padding has the id Unit, while an Image's id is its uri.
     */
    object Padding : ShareItem(Unit, TYPE_PADDING)

    data class Image(val uri: Uri) : ShareItem(uri, TYPE_IMAGE)
}
