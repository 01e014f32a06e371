/*
 * PublishingController listeners get this callback when the initialization status changes.
 */
package zalleto

interface PublishingListener {
    fun onInitializationStatusChanged()
}
