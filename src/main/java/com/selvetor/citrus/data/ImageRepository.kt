/*
 * Puts local image file handling and the remote enhancement call behind one singleton. It passes
 * the work on to FileManager, GalleryProvider, ImageHelper and ImageApi. enhanceImage and
 * getEnhancedImage take file-scheme URIs and key stored results by the source file name. A second
 * request for the same source name therefore returns the stored copy without calling the network.
 * deleteImages clears any mix of the camera, enhanced, export and source image groups.
 */
package com.selvetor.citrus.data

import android.net.Uri

import androidx.core.net.toFile

import com.selvetor.citrus.data.local.FileManager
import com.selvetor.citrus.data.local.GalleryProvider
import com.selvetor.citrus.data.remote.ImageApi
import com.selvetor.citrus.entity.Gallery
import com.selvetor.citrus.extension.io
import com.selvetor.citrus.extension.mapAsync
import com.selvetor.citrus.util.ImageHelper

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

@Singleton
class ImageRepository @Inject constructor(
    private val fileManager: FileManager,
    private val galleryProvider: GalleryProvider,
    private val imageHelper: ImageHelper,
    private val imageApi: ImageApi
) {

    suspend fun cacheImages(uris: List<Uri>): List<Uri> {
        // Runs fileManager.cacheSourceImage for each URI and returns its results.
        return uris.mapAsync(fileManager::cacheSourceImage)
    }

    suspend fun createCameraFile(): File {
        return fileManager.createCameraFile()
    }

    suspend fun createExportImages(uris: List<Uri>): List<File> {
        return fileManager.saveExportImages(uris)
    }

    /**
     * Each group is cleared by default; pass false to keep one.
     */
    suspend fun deleteImages(
        camera: Boolean = true,
        enhanced: Boolean = true,
        export: Boolean = true,
        source: Boolean = true
    ) {
        if (camera) fileManager.deleteCameraImages()
        if (enhanced) fileManager.deleteEnhancedImages()
        if (export) fileManager.deleteExportImages()
        if (source) fileManager.deleteSourceImages()
    }

    suspend fun enhanceImage(uri: Uri): Uri = io {
        // toFile throws unless the URI has the file scheme.
        val sourceFile = uri.toFile()
        val sourceName = sourceFile.name
        // A stored result for this file name ends the block early and skips the upload.
        fileManager.getEnhancedImage(sourceName)?.let { cachedEnhancedUri ->
            return@io cachedEnhancedUri
        }

        val body = sourceFile.asRequestBody("image/*".toMediaTypeOrNull())
        // The upload is sent as the multipart form field "file", carrying the source file name.
        val part = MultipartBody.Part.createFormData("file", sourceFile.name, body)
        val response = imageApi.enhance(part)
        val imageBytes = response.bytes()
        // The source's EXIF orientation is read here and passed to the cache call with the
        // returned bytes. Whatever cacheEnhancedImage returns becomes the block's result.
        val exifOrientation = imageHelper.getExifOrientation(uri)
        fileManager.cacheEnhancedImage(sourceName, imageBytes, exifOrientation)
    }

    suspend fun getEnhancedImage(sourceUri: Uri): Uri? {
        // Uses the same file-name key as enhanceImage, and returns null when nothing is stored
        // under that name.
        val sourceName = sourceUri.toFile().name
        return fileManager.getEnhancedImage(sourceName)
    }

    suspend fun getGallery(): Gallery {
        return galleryProvider.getGallery()
    }

    suspend fun saveImages(uris: List<Uri>) {
        fileManager.saveImages(uris)
    }
}
