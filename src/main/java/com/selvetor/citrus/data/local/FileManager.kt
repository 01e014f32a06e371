/*
 * Manages the app's image files: it caches picked source images under content-hash names, writes
 * enhanced images with their mirror orientation, creates camera capture files, copies images to
 * private export files or the public Pictures gallery, and prunes these folders. Private files are
 * built through createFile, which makes the folder and rejects names that resolve outside it.
 * Gallery saves branch on API level: Q and later insert pending MediaStore rows and clear the
 * pending flag after writing, while older versions write files directly and hand their paths to
 * the media scanner. Batch saves name files with one shared timestamp plus the list index.
 */
package com.selvetor.citrus.data.local

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import com.selvetor.citrus.extension.io
import com.selvetor.citrus.extension.mapIndexedAsync
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import javax.inject.Inject
import javax.inject.Singleton
import okio.HashingSink
import okio.Source
import okio.blackholeSink
import okio.buffer
import okio.sink
import okio.source

@Singleton
class FileManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val EXTERNAL_DIR = "Citrus"

        private const val EXPORT_MIME_TYPE = "image/jpeg"
        private const val FILE_MODE_WRITE = "w"

        /**
         * Three hours in milliseconds (3 × 3,600,000), used as the age cutoff in
         * deleteEnhancedImages.
         */
        private const val MILLIS_IN_3_HRS = 10800000L
    }

    /**
     * The trailing separator lets each folder below be built by plain concatenation, for example
     * filesDir followed by "camera".
     */
    private val filesDir = "${context.filesDir}${File.separatorChar}"

    private val cameraDir = "${filesDir}camera"
    private val enhancedDir = "${filesDir}enhanced"
    private val exportDir = "${filesDir}export"
    /**
     * A path relative to the volume root, such as "Pictures/Citrus", used only as the MediaStore
     * RELATIVE_PATH; the pre-Q path builds its absolute folder separately.
     */
    private val externalDir = "${Environment.DIRECTORY_PICTURES}${File.separator}$EXTERNAL_DIR"
    private val sourceDir = "${filesDir}source"

    /**
     * Streams the content behind uri into output and returns the byte count; a null stream from
     * the resolver becomes an IOException, and only the input is closed here, so the caller owns
     * output.
     */
    private fun copyTo(uri: Uri, output: OutputStream): Long {
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IOException("Couldn't open input stream for $uri")
        return inputStream.use {
            it.copyTo(output)
        }
    }

    /**
     * Makes dir if needed but does not create the file; comparing canonical parents rejects names
     * such as "../x" or "a/b" that would land outside dir.
     */
    private suspend fun createFile(dir: String, name: String): File {
        io { File(dir).mkdirs() }
        val file = File(dir, name)
        val inBaseDir = io {
            val baseDir = File(dir).canonicalFile
            file.canonicalFile.parentFile == baseDir
        }
        if (!inBaseDir) {
            throw IOException("Invalid file name $name")
        }
        return file
    }

    /**
     * Reads the whole source through an MD5 hashing sink and returns the hex digest; when
     * destination is given the same bytes are written there, otherwise they are discarded.
     */
    private fun getHash(source: Source, destination: File? = null): String {
        return source.buffer().use { bufferedSource ->
            val sink = destination?.sink() ?: blackholeSink()
            HashingSink.md5(sink).use { hashingSink ->
                bufferedSource.readAll(hashingSink)
                hashingSink.hash.hex()
            }
        }
    }

    private fun renameCachedImage(file: File, name: String): Uri {
        // Keeps the old extension: for "photo.jpg" with name "ab12", the suffix after "photo" is
        // ".jpg", giving "ab12.jpg".
        val newFile = file.resolveSibling(name + file.name.removePrefix(file.nameWithoutExtension))
        // If an image with the same hash is already cached, the new copy is deleted and the
        // existing file is reused; otherwise the temp file is renamed.
        if ((newFile.exists() && file.delete()) || (file.exists() && file.renameTo(newFile))) {
            return newFile.toUri()
        } else {
            throw IOException("Failed to cache ${file.path}")
        }
    }

    /**
     * Overwrites any file of the same name and returns its absolute path for the media scanner.
     */
    private fun saveImage(dir: File, name: String, uri: Uri): String {
        val file = File(dir, name)

        file.outputStream().use { output ->
            copyTo(uri, output)
        }

        return file.absolutePath
    }

    private suspend fun saveToGallery(uris: List<Uri>) = io {
        val timestamp = System.currentTimeMillis()

        val dir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), EXTERNAL_DIR)
        dir.mkdirs()

        val files: List<String> = uris.mapIndexedAsync { index, uri -> saveImage(dir, "citrus_${timestamp}_$index.jpg", uri) }

        // Both callback arguments are null, so the scan is not awaited.
        MediaScannerConnection.scanFile(context, files.toTypedArray(), null, null)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private suspend fun saveToGalleryQ(uris: List<Uri>): List<Int> = io {
        val timestamp = System.currentTimeMillis()

        uris.mapIndexedAsync { index, uri ->
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "citrus_${timestamp}_$index.jpg")
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, EXPORT_MIME_TYPE)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, externalDir)
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)

            val resolver = context.contentResolver
            val imageUri = resolver.insert(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                contentValues
            ) ?: throw IOException("Couldn't save image to gallery")

            resolver.openFileDescriptor(imageUri, FILE_MODE_WRITE, null)?.use { pfd ->
                FileOutputStream(pfd.fileDescriptor).use { output ->
                    copyTo(uri, output)
                }
            }

            contentValues.clear()

            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            // The value of update, the count of rows changed, becomes this URI's entry in the
            // returned list.
            resolver.update(imageUri, contentValues, null, null)
        }
    }

    suspend fun cacheEnhancedImage(name: String, bytes: ByteArray, exifOrientation: Int): Uri = io {
        val file = createFile(enhancedDir, name)
        file.writeBytes(bytes)

        // Set saved orientation based on the source
        if (exifOrientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL ||
            exifOrientation == ExifInterface.ORIENTATION_TRANSVERSE ||
            exifOrientation == ExifInterface.ORIENTATION_FLIP_VERTICAL ||
            exifOrientation == ExifInterface.ORIENTATION_TRANSPOSE
        ) {
            val exif = ExifInterface(file)
            exif.setAttribute(
                ExifInterface.TAG_ORIENTATION,
                exifOrientation.toString()
            )
            exif.saveAttributes()
        }

        file.toUri()
    }

    suspend fun cacheSourceImage(uri: Uri): Uri = io {
        // The !! here and on lastPathSegment throw if the resolver gives no stream or the URI has
        // no path segment.
        val inputStream = context.contentResolver.openInputStream(uri)!!
        inputStream.use { input ->
            val file = createFile(sourceDir, File(uri.lastPathSegment!!).name)
            val name = input.source().use { source ->
                getHash(source, file)
            }

            renameCachedImage(file, name)
        }
    }

    suspend fun createCameraFile(): File = io {
        createFile(cameraDir, System.currentTimeMillis().toString())
    }

    private suspend fun clearDir(dir: String) = io {
        // Returns quietly if the folder is missing; only direct children are deleted.
        File(dir).listFiles()?.forEach {
            it.delete()
        }
    }

    suspend fun deleteCameraImages() = clearDir(cameraDir)

    suspend fun deleteEnhancedImages() = io {
        // Cutoff time: with now at 20,000,000 ms, files last modified before 9,200,000 are
        // removed.
        val threeHours = System.currentTimeMillis() - MILLIS_IN_3_HRS
        File(enhancedDir).listFiles()?.forEach {
            if (it.lastModified() < threeHours) {
                it.delete()
            }
        }
    }

    suspend fun deleteExportImages() = clearDir(exportDir)

    suspend fun deleteSourceImages() = clearDir(sourceDir)

    suspend fun getEnhancedImage(name: String): Uri? = io {
        // The name is not checked through createFile, only tested for existence.
        val file = File(enhancedDir, name)
        return@io if (file.exists()) file.toUri() else null
    }

    suspend fun saveExportImages(uris: List<Uri>): List<File> = io {
        val timestamp = System.currentTimeMillis()

        // Copies each URI into the private export folder under the same timestamp naming as the
        // gallery saves.
        uris.mapIndexedAsync { index, uri ->
            val file = createFile(exportDir, "citrus_${timestamp}_$index.jpg")

            file.outputStream().use { output ->
                copyTo(uri, output)
            }

            file
        }
    }

    suspend fun saveImages(uris: List<Uri>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveToGalleryQ(uris)
        } else {
            saveToGallery(uris)
        }
    }
}
