package zalleto

/**
 * Startup hook for a kit; implementations do their setup in initialize.
 */
internal interface Initializer {
    fun initialize()
}
