package rendaria

/**
 * Builds a SessionInfoImpl from the app id in the AppServices config and the session dependency
 * from AppServices.
 */
class SessionInfoFactory {
    fun create(): SessionInfo {
        return SessionInfoImpl(AppServices.getAppConfig().appId, AppServices.getSessionDependency())
    }
}
