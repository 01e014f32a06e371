/*
 * Carries an image-import request: the input image id and its maximum width and height are bundled
 * into one InputImage at construction, which is exposed for reading.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputImage

internal class InputImageImportAction(
    targetResId: Int,
    inputImageId: String,
    imageMaxWidth: Int,
    imageMaxHeight: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    val inputImageImportMetadata: InputImage = InputImage(inputImageId, imageMaxWidth, imageMaxHeight)

    override fun toString(): String {
        return "InputImageImportAction(inputImageImportMetadata=$inputImageImportMetadata)"
    }
}
