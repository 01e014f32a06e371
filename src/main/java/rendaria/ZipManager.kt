/*
 * Unzips a file, possibly null, or an open stream into a directory, returning success.
 */
package rendaria

import java.io.File
import java.util.zip.ZipInputStream

internal interface ZipManager {
    fun unzip(zipFile: File?, targetDirectory: File): Boolean
    fun unzipStream(zipInputStream: ZipInputStream, targetDirectory: File): Boolean
}
