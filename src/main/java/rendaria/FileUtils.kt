/*
 * Reads a whole file as text in the default UTF-8 charset.
 */
package rendaria

import java.io.File

internal object FileUtils {
    fun readFile(file: File): String = file.readText()
}
