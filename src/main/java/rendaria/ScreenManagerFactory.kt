package rendaria

/**
 * Each create call returns a new UuidManagerImpl as the UuidManager.
 */
class ScreenManagerFactory {
    fun create(): UuidManager {
        return UuidManagerImpl()
    }
}
