/*
 * Tracks dialogs for one activity, keyed by the dialog class's simple name, so a second show() for
 * the same class is ignored while one is showing. The activity is held weakly so this delegate
 * does not keep it alive, and each entry is removed by the dialog's own dismiss listener.
 */
package com.selvetor.citrus.ui.dialog

import android.app.Activity
import android.app.Dialog
import java.lang.ref.WeakReference

class DialogDelegate(activity: Activity) {

    private val activityRef = WeakReference(activity)

    @PublishedApi
    internal val dialogs: MutableMap<String, Dialog> by lazy {
        mutableMapOf()
    }

    @PublishedApi
    internal val activity: Activity?
        get() = activityRef.get()

    fun dismiss() {
        dialogs.values.forEach { dialog -> dialog.dismiss() }
    }

    // Shows at most one dialog per dialog class at a time
    inline fun <reified T : Dialog> show(noinline onDismiss: (() -> Unit)? = null, initializer: () -> T) {
        // A class with no simple name, such as an anonymous one, gives null, so nothing is shown
        // or stored.
        T::class.simpleName?.let { simpleName ->
            if (dialogs[simpleName]?.isShowing == true) {
                return
            }

            initializer().apply {
                setOnDismissListener {
                    onDismiss?.invoke()
                    dialogs.remove(simpleName)
                }

                // The dialog is stored even when the activity is gone or finishing and show() is
                // skipped.
                if (activity?.isFinishing == false) {
                    show()
                }
            }.also { dialog ->
                dialogs[simpleName] = dialog
            }
        }
    }

}
