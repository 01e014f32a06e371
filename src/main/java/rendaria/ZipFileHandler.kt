/*
 * Declares one operation that takes a zip file to handle.
 */
package rendaria

import java.io.File

interface ZipFileHandler {
    fun handleZip(zipFile: File)
}
