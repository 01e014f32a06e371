/*
 * Forwards text and image lookups to an InputInternalManager and passes its text and image change
 * events on to each registered listener. One internal listener is attached at construction and is
 * never removed, so an event reaches whichever listeners are in the list when it fires.
 */
package com.ralvalor.android.sdk.dynamic_screen.input

import rendaria.InputInternalManager

internal class InputManagerImpl(
    private val inputInternalManager: InputInternalManager
) : InputManager {

    private val listeners = mutableListOf<InputManager.Listener>()

    init {
        inputInternalManager.addListener(createInputInternalManagerListener())
    }

    private fun createInputInternalManagerListener() =
        object : InputInternalManager.InputListener {

            override fun onTextChanged(inputImageId: String) {
                listeners.forEach { it.onTextChanged(inputImageId) }
            }

            override fun onImageChanged(inputImageId: String) {
                listeners.forEach { it.onImageChanged(inputImageId) }
            }

        }

    override fun getInputTextValue(inputTextId: String): String? {
        return inputInternalManager.getInputTextValue(inputTextId)
    }

    override fun getInputImagePath(inputImageId: String): String? {
        return inputInternalManager.getInputImagePath(inputImageId)
    }

    override fun addListener(listener: InputManager.Listener) {
        // Duplicates are ignored, so a listener added twice is still called once per event, and a
        // single removeListener call fully detaches it.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeListener(listener: InputManager.Listener) {
        listeners.remove(listener)
    }

}
