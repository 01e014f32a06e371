package rendaria

internal object ListUtils {

    /**
     * Splits on the literal [separator], dropping blank parts.
     */
    fun split(value: String, separator: String): List<String> =
        value.split(separator).filter { it.isNotBlank() }

    fun <T> first(list: List<T>): T = list.first()

    fun <T> last(list: List<T>): T = list.last()
}
