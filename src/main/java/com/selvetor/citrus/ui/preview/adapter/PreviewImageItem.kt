/*
 * Grid row wrapping an image and its selection flag, passing the source URI to ListItem.
 */
package com.selvetor.citrus.ui.preview.adapter

import com.selvetor.citrus.ui.base.adapter.ListItem
import com.selvetor.citrus.ui.preview.PreviewImage

data class PreviewImageItem(val image: PreviewImage, var isSelected: Boolean = false) : ListItem(image.sourceUri)
