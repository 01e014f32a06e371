/*
 * EventManagerImpl.initialize calls this on each listener once its event module is built.
 */
package zalleto

interface EventListener {
    fun onInitializationStatusChanged()
}
