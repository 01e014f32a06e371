/*
 * Builds a DynamicScreenPublisher from ServiceLocator's settings manager and context.
 */
package zalleto

internal class PublishingModuleFactory {
    fun createPublishingModule(): PublishingController {
        return DynamicScreenPublisher(ServiceLocator.settingsManager, ServiceLocator.context)
    }
}
