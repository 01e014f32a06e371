/*
 * Pairs original and processed image Uris with two orientations; rightOrientation defaults to 1.
 */
package com.selvetor.citrus.entity

import android.net.Uri

data class EnhanceImage(
    val originalUri: Uri,
    val processedUri: Uri,
    val leftOrientation: Int,
    val rightOrientation: Int = 1
)
