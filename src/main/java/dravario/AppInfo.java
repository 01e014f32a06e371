/*
 * Reads the host app's settings from a BaseConfig once, in the constructor, and keeps them in
 * public final fields. The getters return those same fields.
 */
package dravario;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;

/**
 * Snapshot of the host application's configuration values taken from a {@link BaseConfig}.
 */
public class AppInfo {
    public final String appVersionName;
    public final boolean isRelease;
    public final String installationId;
    public final String gcpId;
    public final String appToken;
    public final MobileService mobileService;

    public AppInfo(BaseConfig baseConfig) {
        // The null check runs before any getter is called on the config.
        Precondition.checkNotNull(baseConfig);

        // The constructor does not keep the config itself, so values it returns later are never
        // picked up.
        this.appVersionName = baseConfig.getAppVersionName();
        // The config reports a debug flag, and this stores its inverse: a debug config gives
        // isRelease false, and a non-debug config gives true.
        this.isRelease = !baseConfig.isDebug();
        this.installationId = baseConfig.getInstallationId();
        this.gcpId = baseConfig.getGcpId();
        this.appToken = baseConfig.getAppToken();
        this.mobileService = baseConfig.getMobileService();
    }

    public String getAppToken() {
        return appToken;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getGcpId() {
        return gcpId;
    }

    public String getInstallationId() {
        return installationId;
    }

    public MobileService getMobileService() {
        return mobileService;
    }

    public boolean isRelease() {
        return isRelease;
    }
}
