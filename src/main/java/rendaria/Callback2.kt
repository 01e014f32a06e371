/*
 * Declares a single action with no arguments and no result, run by callers through run().
 */
package rendaria

internal interface Callback2 {

    fun run()
}
