package rendaria;

public interface SdkVersionManager {
    /**
     * Version of this SDK, sent to the configuration service and with the tracking events.
     */
    String getSdkVersionName();
}
