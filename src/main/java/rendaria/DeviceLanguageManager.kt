package rendaria

internal interface DeviceLanguageManager {
    /**
     * The device locale as a language tag, e.g. "en-US".
     */
    val deviceLanguageQualifier: String
}
