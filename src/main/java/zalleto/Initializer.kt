/*
 * A one-step setup hook that does its work in initialize.
 */
package zalleto

interface Initializer {
    fun initialize()
}
