package rendaria

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipInputStream

internal class ZipExtractorImpl : ZipManager {

    /**
     * unzip a File in a specific directory
     * @param zipFile the zip file to extract
     * @param targetDirectory the directory to extract into; an existing directory is replaced
     * @return boolean value indicating the success of the operation
     */
    override fun unzip(zipFile: File?, targetDirectory: File): Boolean {
        // use closes the ZipInputStream and, through it, the FileInputStream.
        val fis = FileInputStream(zipFile)
        ZipInputStream(BufferedInputStream(fis)).use { zipInputStream ->
            return unzipStream(zipInputStream, targetDirectory)
        }
    }

    override fun unzipStream(zipInputStream: ZipInputStream, targetDirectory: File): Boolean {
        // Extracts into a sibling temp directory so the target is replaced only after every entry
        // succeeds; target "pack" gets "pack_tmp_<uuid>" in the same parent, keeping renameTo on
        // one filesystem.
        val tempTargetDirectory = File(
            targetDirectory.absoluteFile.parentFile,
            "${targetDirectory.name}_tmp_${UUID.randomUUID()}"
        )

        try {

            if (!extractEntries(zipInputStream, tempTargetDirectory)) {
                return false
            }

            // An archive without entries leaves no temp directory behind, so it is created here
            // to give the rename an empty directory to move.
            if (tempTargetDirectory.isDirectory.not() && !tempTargetDirectory.mkdirs()) {
                return false
            }

            // An existing target is removed first so the rename can take its place; if deletion
            // fails, false is returned.
            if (targetDirectory.exists() && !targetDirectory.deleteRecursively()) {
                return false
            }

            return tempTargetDirectory.renameTo(targetDirectory)
        } finally {
            // Always runs: removes a partial extraction on failure or exception, and does nothing
            // after a successful rename since the temp path no longer exists.
            tempTargetDirectory.deleteRecursively()
        }
    }

    /**
     * Extracts all zip entries to the destination folder with basic zip-slip protection.
     */
    private fun extractEntries(zipInputStream: ZipInputStream, targetDirectory: File): Boolean {
        val buffer = ByteArray(8 * 1024) // 8k

        while (true) {
            val entry = zipInputStream.nextEntry ?: break

            // Basic zip-slip protection: resolve the entry and ensure it stays inside destination
            val destFile = File(targetDirectory, entry.name)
            if (destFile.canonicalPath.startsWith(targetDirectory.canonicalPath)
                    .not()
            ) {
                // Throws instead of returning false, so one escaping entry aborts the whole unzip
                // and the finally block discards the temp directory.
                throw SecurityException(
                    "Security against Zip Path Traversal Vulnerability. | " +
                            "file.canonicalPath: ${destFile.canonicalPath} | " +
                            "targetDirectory.canonicalPath: ${targetDirectory.canonicalPath}"
                )
            }

            // Directory entries need themselves created, file entries need their parent, since a
            // zip may omit explicit directory entries.
            val fileOrDirectory = if (entry.isDirectory) {
                destFile
            } else {
                destFile.parentFile
            }
            if (fileOrDirectory.isDirectory.not() && !fileOrDirectory.mkdirs()) {
                throw FileNotFoundException("Failed to ensure directory: ${fileOrDirectory.absolutePath}")
            }

            if (!entry.isDirectory) {
                FileOutputStream(destFile).use { fileOutputStream ->
                    while (true) {
                        // read returns data of the current entry only and -1 at its end, not at
                        // the end of the archive.
                        val count = zipInputStream.read(buffer)
                        if (count == -1) break
                        fileOutputStream.write(buffer, 0, count)
                    }
                }
            }
        }
        return true
    }
}
