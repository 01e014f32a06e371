package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Loads "app:ds_imageSetSrcUrl" into its target (the image of an image view, the placeholder of a video reader) and "app:ds_imageSetBackgroundUrl", "app:ds_imageSetForegroundUrl" behind and over it; a "#" color in place of an url sets that color.
 */
class DynamicScreenImageSetActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    private var src: ImageSetAction.Src? = null
    private var background: ImageSetAction.Src? = null
    private var foreground: ImageSetAction.Src? = null

    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_imageSetSrcUrl" -> src = if (value.startsWith("#")) ImageSetAction.ColorSrc(AttributeValues.parseHexColor(value)) else ImageSetAction.UrlSrc(value)
            "app:ds_imageSetBackgroundUrl" -> background = if (value.startsWith("#")) ImageSetAction.ColorSrc(AttributeValues.parseHexColor(value)) else ImageSetAction.UrlSrc(value)
            "app:ds_imageSetForegroundUrl" -> foreground = if (value.startsWith("#")) ImageSetAction.ColorSrc(AttributeValues.parseHexColor(value)) else ImageSetAction.UrlSrc(value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        ImageSetAction(targetResId, src, src, background, foreground, nextActionCandidates, filter)
}
