/*
 * Pairs a source image with its optional enhanced copy and a state. The state defaults to ENHANCED
 * only when an enhanced URI is given.
 */
package com.selvetor.citrus.ui.preview

import android.net.Uri

data class PreviewImage(val sourceUri: Uri, val enhancedUri: Uri? = null, val state: State = if (enhancedUri != null) State.ENHANCED else State.PROCESSING) {
    enum class State {
        ERROR,
        PROCESSING,
        ENHANCED;
    }
}
