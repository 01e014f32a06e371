/*
 * Couples a batch entry with the loaded image content that belongs to it.
 */
package com.selvetor.citrus.ui.preview

import com.selvetor.citrus.ui.preview.batch.BatchImage

data class SelectedImage(
    val batchImage: BatchImage,
    val content: ImageContent
)
