package com.ralvalor.android.sdk.dynamic_screen.input

/**
 * The texts and images the user entered in the screens.
 */
interface InputManager {

    fun getInputTextValue(inputTextId: String): String?

    fun getInputImagePath(inputImageId: String): String?

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    interface Listener {
        fun onTextChanged(inputTextId: String)
        fun onImageChanged(inputImageId: String)
    }
}
