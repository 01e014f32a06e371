/*
 * Reads a boolean from ds_videoReaderLooping and builds a SetVideoReaderLoopingAction for its
 * target with it. applyAttribute stores the flag; createAction uses whatever value is stored when
 * it runs.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.SetVideoReaderLoopingAction
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.AttributeValues

/**
 * Sets whether its target video reader loops ("app:ds_videoReaderLooping").
 */
class DynamicScreenSetVideoReaderLoopingActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DynamicScreenBaseActionView(context, attrs) {

    /**
     * Defaults to true, so a view without the attribute asks for looping.
     */
    private var looping: Boolean = true

    /**
     * Claims only the looping key; any other key is passed to the parent, whose result is
     * returned.
     */
    override fun applyAttribute(attribute: String, value: String): Boolean {
        when (attribute) {
            "app:ds_videoReaderLooping" -> looping = AttributeValues.getBoolean2(context, value)
            else -> return super.applyAttribute(attribute, value)
        }
        return true
    }

    /**
     * The flag is read at call time, so attributes applied after this call do not reach the built
     * action.
     */
    override fun createAction(targetResId: Int, nextActionCandidates: List<Action>, filter: Filter): Action =
        SetVideoReaderLoopingAction(targetResId, looping, nextActionCandidates, filter)
}
