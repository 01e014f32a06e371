package rendaria

/**
 * The page formats this SDK reads, announced to the configuration service as capabilities.
 */
internal object InternalSdkFormatProvider {

    /**
     * Layout XML read by [PageContentRenderer], with the views and actions of this SDK.
     */
    private const val LAYOUT_FORMAT_VERSION = 1

    fun getFormats(): List<String> = listOf("android_internal_sdk_format_$LAYOUT_FORMAT_VERSION")
}
