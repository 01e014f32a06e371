package rendaria

import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Writes into a temporary file beside the target and renames it over the target once complete, so
 * that an interrupted download never leaves a partial file to read.
 */
internal class RetryPolicy : StreamToFileWriter {
    override fun write(inputStream: InputStream, file: File): Boolean {
        val temporary = File(file.parentFile, file.name + ".part")
        return try {
            file.parentFile?.mkdirs()
            temporary.outputStream().use { inputStream.copyTo(it) }
            (!file.exists() || file.delete()) && temporary.renameTo(file)
        } catch (e: IOException) {
            false
        } finally {
            temporary.delete()
        }
    }
}
