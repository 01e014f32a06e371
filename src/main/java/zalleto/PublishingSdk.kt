package zalleto

/**
 * Where the public facade finds the SDK's services: the process-wide [ServiceLocator].
 */
internal object PublishingSdk {
    val serviceLocator: ServiceLocator.AppComponentProvider
        get() = ServiceLocator
}
