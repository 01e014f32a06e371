/*
 * Exception with a message and an optional cause, which defaults to null.
 */
package rendaria

internal class SynchronizationException : Exception {
    constructor(message: String, cause: Throwable? = null) : super(message, cause)
}
