package rendaria

/**
 * Each create call builds a new ServiceProviderImpl from the service dependency that AppServices
 * supplies.
 */
class ServiceFactory {
    fun create(): ServiceProvider {
        return ServiceProviderImpl(AppServices.getServiceDependency())
    }
}
