/*
 * AbTestManagerImpl calls this after each resolution, once the caller's own onResolved has run.
 */
package zalleto

interface AbTestListener {
    fun onVariationResolved(key: String, variation: String)
}
