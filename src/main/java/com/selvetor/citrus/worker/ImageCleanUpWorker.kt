/*
 * Deletes images older than one day, together with their preview files, and then removes their
 * database rows. Files go before rows, so any failure leaves the rows in place for the retry.
 */
package com.selvetor.citrus.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import o8.FileManager
import p8.FaceDataDao
import p8.PreviewMetaDao

@HiltWorker
class ImageCleanUpWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val imageDao: FaceDataDao,
    private val viewDao: PreviewMetaDao,
    private val fileManager: FileManager
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Failures are swallowed; the worker reports retry only when the cleanup fails.
        val outcome = runCatching {
            // 86,400,000 ms is one day and fits in an Int.
            val aDay = 1000 * 60 * 60 * 24
            val needDeleteTime = System.currentTimeMillis() - aDay

            val filenames = imageDao.getExpired(needDeleteTime)
            // Preview paths are looked up by filename, so this has to happen before the image rows
            // are deleted.
            val viewPaths = viewDao.getPaths(filenames)
            viewPaths.forEach { fileManager.deleteView(it) }
            filenames.forEach { fileManager.deleteImage(it) }

            // The rows go last, so that a failed file deletion leaves them to be found again.
            imageDao.delete(filenames)
        }

        return if (outcome.isSuccess) Result.success() else Result.retry()
    }
}
