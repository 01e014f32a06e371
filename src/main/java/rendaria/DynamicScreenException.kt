package rendaria

/**
 * Failure of the SDK's own processing (e.g. a drawable that cannot be parsed).
 */
class DynamicScreenException(message: String, cause: Throwable? = null) : Exception(message, cause)
