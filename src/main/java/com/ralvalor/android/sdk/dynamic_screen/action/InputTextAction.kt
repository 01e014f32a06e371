/*
 * Binds an EditText to an input-text slot in InputInternalManager and checks the text length on
 * every edit. The constructor validates the configured limits, where 0 means no limit, and throws
 * IllegalStateException on bad combinations. bindEditText installs a TextWatcher that stores the
 * text only while it is within the limits and stores null otherwise. It then fills the field from
 * the manager's saved value.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputInternalManager

internal class InputTextAction(
    targetResId: Int,
    private val inputTextId: String,
    private val inputTextMinLength: Int,
    private val inputTextMaxLength: Int,
    private val inputTextMinError: String?,
    private val inputTextMaxError: String?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    /**
     * Set once the text first reaches the minimum length and never reset. This means the
     * minimum-length error appears only after the user has typed enough at least once. For
     * example, with min 3, typing "ab" shows no error, but "abc" followed by deleting to "ab"
     * shows it.
     */
    private var inputTextMinLengthReached = false

    init {
        validateMinLength()
        validateMaxLength()
        validateMinError()
        validateMaxError()
    }

    private fun validateMaxError() {
        // A max error message is required only when a positive max length is set, since only then
        // can the message be shown.
        check(inputTextMaxLength <= 0 || !inputTextMaxError.isNullOrEmpty()) {
            "InputTextMaxError must not be null or empty because InputTextMaxLength is set"
        }
    }

    private fun validateMaxLength() {
        check(inputTextMaxLength >= 0) { "InputTextMaxLength must not be negative" }
        // A max length of 0 disables the upper bound, so with max 0 any min is accepted.
        check(inputTextMaxLength == 0 || inputTextMinLength <= inputTextMaxLength) {
            "InputTextMaxLength must not be smaller than InputTextMinLength"
        }
    }

    private fun validateMinError() {
        check(inputTextMinLength <= 0 || !inputTextMinError.isNullOrEmpty()) {
            "InputTextMinError must not be null or empty because InputTextMinLength is set"
        }
    }

    private fun validateMinLength() {
        check(inputTextMinLength >= 0) { "InputTextMinLength must not be negative" }
        check(inputTextMaxLength == 0 || inputTextMinLength <= inputTextMaxLength) {
            "InputTextMinLength must not be greater than InputTextMaxLength"
        }
    }

    fun bindEditText(
        editText: EditText,
        inputManager: InputInternalManager
    ) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                var isInputValid = true
                // A min length of 0 turns this whole check off.
                if (inputTextMinLength != 0) {
                    if (text.length >= inputTextMinLength) {
                        inputTextMinLengthReached = true
                    }

                    if (text.length < inputTextMinLength) {
                        isInputValid = false
                        if (inputTextMinLengthReached) {
                            editText.error = inputTextMinError
                        }
                    }
                }

                if (inputTextMaxLength != 0) {
                    if (text.length > inputTextMaxLength) {
                        isInputValid = false
                        // The constructor keeps min <= max, so at most one of the two length
                        // errors can apply to a given text.
                        editText.error = inputTextMaxError
                    }
                }

                // Invalid text is stored as null, so the manager holds only text that fits the
                // limits.
                if (isInputValid) {
                    editText.error = null
                    inputManager.setInputTextValue(inputTextId, text)
                } else {
                    inputManager.setInputTextValue(inputTextId, null)
                }
            }
        })

        // This runs after the watcher is added, so restoring the saved value also passes it
        // through validation and stores it again.
        editText.setText(inputManager.getInputTextValue(inputTextId))
    }

    override fun toString(): String {
        return "InputTextAction(" +
            "inputTextId='$inputTextId', " +
            "inputTextMinLength=$inputTextMinLength, " +
            "inputTextMaxLength=$inputTextMaxLength, " +
            "inputTextMinError=$inputTextMinError, " +
            "inputTextMaxError=$inputTextMaxError, " +
            "inputTextMinLengthReached=$inputTextMinLengthReached" +
            ")"
    }
}
