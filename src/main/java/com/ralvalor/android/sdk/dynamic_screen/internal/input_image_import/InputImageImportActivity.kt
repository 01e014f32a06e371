/*
 * Imports one image for an InputImage. start packs the input image id and its maximum width and
 * height into extras. onCreate opens the system content picker. onActivityResult decodes the
 * chosen image, scales it down and writes it as a JPEG named after the id. Then it passes the file
 * path to the input internal manager and closes, whether or not an image was imported.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import rendaria.DynamicScreenGraph
import rendaria.InputImage
import java.io.File
import java.io.IOException

/**
 * Lets the user pick an image with the system picker, scales it down to the size of its
 * [InputImage], stores it as a JPEG in the app's files and hands its path to the input manager.
 */
internal class InputImageImportActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the picker is already open and its result will still arrive, so the picker
        // is launched only on the first creation.
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pick, REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, a different request code or a result without a URI stores nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && uri != null) {
            importImage(uri)
        }
        // The activity closes after every result, imported or not.
        finish()
    }

    private fun importImage(uri: Uri) {
        // This throws if the activity was started without the id extra; start always puts it.
        val inputImageId = intent.getStringExtra(EXTRA_INPUT_IMAGE_ID)!!
        // A missing size extra reads as 0, which scaleDown treats as no limit on that side.
        val maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0)
        val maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0)
        // A stream that can't be opened (null), an IOException, or data that BitmapFactory can't
        // decode (null) all end the import without writing a file.
        val bitmap = try {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        } ?: return
        val scaled = scaleDown(bitmap, maxWidth, maxHeight)
        // The file is named after the input image id, so a new import for the same id overwrites
        // the earlier file; mkdirs is harmless when the folder exists.
        val file = File(File(filesDir, FOLDER_NAME).apply { mkdirs() }, "$inputImageId.jpg")
        file.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        // The path is handed over only after the file is fully written and closed.
        DynamicScreenGraph.getInputInternalManager().setInputImagePath(inputImageId, file.absolutePath)
    }

    /**
     * Keeps the ratio; a max size of 0 does not limit that side.
     */
    private fun scaleDown(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val widthScale = if (maxWidth > 0) maxWidth.toFloat() / bitmap.width else 1f
        val heightScale = if (maxHeight > 0) maxHeight.toFloat() / bitmap.height else 1f
        // Capping at 1 means images are never enlarged. For example, a 4000x3000 bitmap with max
        // 1000x0 gives width scale 0.25 and height scale 1, so scale 0.25 and a 1000x750 result.
        val scale = minOf(widthScale, heightScale, 1f)
        if (scale >= 1f) return bitmap
        // Sizes are truncated by toInt, so 999.9 becomes 999.
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    companion object {
        private const val REQUEST_CODE = 4244
        private const val FOLDER_NAME = "dynamic_screen_input_images"
        private const val JPEG_QUALITY = 90
        private const val EXTRA_INPUT_IMAGE_ID = "ds_input_image_id"
        private const val EXTRA_MAX_WIDTH = "ds_input_image_max_width"
        private const val EXTRA_MAX_HEIGHT = "ds_input_image_max_height"

        /**
         * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
         */
        fun start(context: Context, inputImage: InputImage) {
            val intent = Intent(context, InputImageImportActivity::class.java)
                .putExtra(EXTRA_INPUT_IMAGE_ID, inputImage.inputImageId)
                .putExtra(EXTRA_MAX_WIDTH, inputImage.imageMaxWidth)
                .putExtra(EXTRA_MAX_HEIGHT, inputImage.imageMaxHeight)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
