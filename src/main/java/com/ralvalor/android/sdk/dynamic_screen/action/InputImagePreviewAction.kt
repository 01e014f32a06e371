/*
 * Carries the id of an imported image to preview; everything else, including target, candidates
 * and filter, is kept by BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Shows in the target ImageView the image imported for [inputImageId].
 */
internal class InputImagePreviewAction(
    targetResId: Int,
    val inputImageId: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {
    /**
     * Lists only the image id and the candidates; the target id and the filter are left out.
     */
    override fun toString(): String {
        return "InputImagePreviewAction(inputImageId='$inputImageId', nextActionCandidates=$nextActionCandidates)"
    }
}
