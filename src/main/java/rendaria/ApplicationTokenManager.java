package rendaria;

public interface ApplicationTokenManager {
    /**
     * The app token the services know this app by.
     */
    String getApplicationToken();
}
