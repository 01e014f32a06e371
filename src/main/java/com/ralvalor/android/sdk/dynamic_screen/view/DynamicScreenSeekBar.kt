package com.ralvalor.android.sdk.dynamic_screen.view

/**
 * A view that a survey seek bar action can use in place of an android SeekBar.
 */
interface DynamicScreenSeekBar {

    fun getProgressValue(): Int

    fun setProgressValue(progress: Int)

    /**
     * [listener] runs each time the user changes the progress.
     */
    fun setOnProgressChangedByUserListener(listener: () -> Unit)
}
