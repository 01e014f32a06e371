/*
 * Hides the soft keyboard through the window of the activity's focused view.
 */
package rendaria

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard before a step change.
 */
internal class KeyboardManager {

    fun hideKeyboard(activity: Activity) {
        // Without a focused view there is no window token to hide from, so nothing happens.
        val view = activity.currentFocus ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
