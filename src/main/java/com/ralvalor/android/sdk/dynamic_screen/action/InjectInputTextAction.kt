/*
 * Replaces placeholders of the form [INPUT_TEXT_ID:<id>] in a TextView's text with values held by
 * InputInternalManager. The first call saves the view's text as a template. Each later call
 * rebuilds from that template, so placeholders can still be replaced after the stored values
 * change.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputInternalManager

internal class InjectInputTextAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    companion object {
        private const val INPUT_TEXT_ID_FORMAT = "[INPUT_TEXT_ID:%s]"
    }

    private var defaultText: String? = null

    fun injectInputTexts(textView: TextView, inputInternalManager: InputInternalManager) {
        // The template is saved only once. Otherwise a second call would read text that was
        // already substituted and find no placeholders left.
        if (defaultText == null) {
            defaultText = textView.text.toString()
        }
        var text = defaultText!!

        val inputTextIds = inputInternalManager.inputTextIds
        inputTextIds.forEach { inputTextId ->
            val inputTextIdToReplace = INPUT_TEXT_ID_FORMAT.replace("%s", inputTextId)
            if (text.contains(inputTextIdToReplace)) {
                // If the manager has no value for this id, the placeholder stays visible in the
                // text.
                inputInternalManager.getInputTextValue(inputTextId)?.let {
                    text = text.replace(inputTextIdToReplace, it)
                }
            }
        }

        textView.text = text
    }

    override fun toString(): String {
        return "InjectInputTextAction(defaultText=$defaultText)"
    }
}
