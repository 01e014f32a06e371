package com.selvetor.citrus.extension

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Shows [duration] toast with [messageId] text.
 */
fun Fragment.showToast(@StringRes messageId: Int, duration: Int = Toast.LENGTH_SHORT) {
    // Throws IllegalStateException unless the fragment is attached to a context.
    showToast(getString(messageId), duration)
}

/**
 * Shows [duration] toast with [message] text.
 */
fun Fragment.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(requireContext(), message, duration).show()
}
