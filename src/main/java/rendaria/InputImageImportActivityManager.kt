package rendaria

import android.content.Context
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import.InputImageImportActivity

/**
 * Starts the screen where the user picks an image for an input image id; the picked image is kept
 * in [InputInternalManager].
 */
internal class InputImageImportActivityManager(private val context: Context) {

    fun startImportActivity(inputImage: InputImage) {
        InputImageImportActivity.start(context, inputImage)
    }
}
