/*
 * Exception for drawable parsing failures, optionally carrying the underlying cause.
 */
package rendaria

open class DrawableParseException(message: String, throwable: Throwable? = null) : Exception(message, throwable)
