/*
 * Wires DynamicConfigParser to a reader that loads each referenced file from disk, relative to the
 * given folder, as text.
 */
package rendaria

import java.io.File

class DynamicScreenParserFactory {

    private fun createFileReader(): DefaultPageFileReader {
        return DefaultPageFileReader()
    }
    fun createParser(): ConfigurationParser {
        val fileReader = createFileReader()

        return DynamicConfigParser(fileReader)
    }
    class DefaultPageFileReader : DynamicConfigParser.PageFileReader {
        override fun readFile(folder: File, fileName: String): String {
            // readText uses UTF-8 by default and throws if the file cannot be read.
            return with(folder) { File(this, fileName) }.readText()
        }
    }

}
