/*
 * Builds image-sharing intents from FileProvider content URIs and launches them, either through
 * the system chooser or restricted to one target app's package. The public export picks the route.
 * OTHER opens the chooser with all files. Instagram gets a single-file send of the first file
 * only. Any other target gets a multi-file send. A targeted intent is first resolved through the
 * package manager, and ActivityNotFoundException is thrown when nothing in that package handles
 * it.
 */
package com.selvetor.citrus.ui.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.selvetor.citrus.R

import java.io.File

object ExportHelper {

    private const val FILE_PROVIDER_AUTHORITY = "com.selvetor.citrus.provider"
    private const val TYPE_IMAGE = "image/*"

    /**
     * The read-URI grant lets the receiving app open the content URI, and NEW_TASK allows starting
     * from a non-activity context.
     */
    private fun createIntent(context: Context, file: File) =
        Intent(Intent.ACTION_SEND)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setType(TYPE_IMAGE)
            .putExtra(Intent.EXTRA_STREAM, file.getContentUri(context))

    /**
     * Multi-file variant: each file becomes a content URI in the EXTRA_STREAM list, in input
     * order.
     */
    private fun createIntent(context: Context, files: List<File>) =
        Intent(Intent.ACTION_SEND_MULTIPLE)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .setType(TYPE_IMAGE)
            .putParcelableArrayListExtra(
                Intent.EXTRA_STREAM,
                ArrayList<Uri>().apply {
                    files.forEach {
                        add(it.getContentUri(context))
                    }
                }
            )

    /**
     * The chooser path always wraps the multi-file intent, even for a single file, and uses the
     * localized share title.
     */
    private fun export(context: Context, uris: List<File>) {
        ContextCompat.startActivity(
            context,
            Intent.createChooser(
                createIntent(context, uris),
                context.resources.getString(R.string.share_with)
            ),
            null
        )
    }

    /**
     * FileProvider throws IllegalArgumentException unless the file lies under a path configured
     * for this authority.
     */
    private fun File.getContentUri(context: Context): Uri {
        return FileProvider.getUriForFile(
            context,
            FILE_PROVIDER_AUTHORITY,
            this
        )
    }

    /**
     * Uses the flags overload on API 33 and up and the deprecated int overload below it; null
     * means no activity matches.
     */
    private fun resolveActivity(context: Context, intent: Intent): ResolveInfo? {
        return if (Build.VERSION.SDK_INT < 33) {
            @Suppress("DEPRECATION")
            context.packageManager.resolveActivity(intent, 0)
        } else {
            context.packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(0))
        }
    }

    @Throws(ActivityNotFoundException::class)
    fun export(context: Context, target: ExportTarget, files: List<File>) {
        if (target == ExportTarget.OTHER) {
            export(context, files)
        } else {
            val intent =
                if (target == ExportTarget.INSTAGRAM) {
                    // Only files[0] is sent, so an empty list throws IndexOutOfBoundsException
                    // here.
                    createIntent(context, files[0])
                } else {
                    createIntent(context, files)
                }.setPackage(target.packageName)

            // Checking first turns a missing target app into an explicit exception before
            // startActivity is called.
            if (resolveActivity(context, intent) == null) {
                throw ActivityNotFoundException()
            }

            context.startActivity(intent)
        }
    }
}
