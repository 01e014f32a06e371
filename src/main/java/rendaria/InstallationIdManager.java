package rendaria;

public interface InstallationIdManager {
    /**
     * Id of this installation of the app, the same on every call.
     */
    String getInstallationId();
}
