package com.ralvalor.android.sdk.dynamic_screen.action

import android.graphics.drawable.Drawable
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Sets images through the host's ImageLoader: [imageSrc] into an ImageView, [videoSrc] as a video
 * reader's placeholder, [bg_src] and [fg_src] as the target's background and foreground.
 */
internal class ImageSetAction(
    targetResId: Int,
    val imageSrc: Src?,
    val videoSrc: Src?,
    val bg_src: Src?,
    val fg_src: Src?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    sealed class Src

    data class UrlSrc(val url: String) : Src()

    data class ColorSrc(val color: Int) : Src()

    class DrawableSrc(val drawable: Drawable) : Src()

    override fun toString(): String {
        return "ImageSetAction(imageSrc=$imageSrc, videoSrc=$videoSrc, bg_src=$bg_src, fg_src=$fg_src, " +
            "nextActionCandidates=$nextActionCandidates)"
    }
}
