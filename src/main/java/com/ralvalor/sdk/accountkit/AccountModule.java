package com.ralvalor.sdk.accountkit;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;

/**
 * AccountModule gives you access to the {@link AccountManager}, built from the app's
 * {@link BaseConfig}: the app id is the application name sent to the backend, the debug flag
 * selects the dev backend, the mobile service selects the platform.
 */
public class AccountModule {

    private final AccountManager accountManager;

    /**
     * @param listener notified of the kit's internal errors, may be null.
     */
    public AccountModule(BaseConfig baseConfig, AccountManager.Listener listener) {
        Precondition.checkNotNull(baseConfig);

        String platform = baseConfig.getMobileService() == MobileService.HMS
                ? AccountKitConstants.PLATFORM_HMS_VALUE
                : AccountKitConstants.PLATFORM_ANDROID_VALUE;
        accountManager = new AccountManagerNetworkWrapper(new AccountManagerImpl(
                new LocalStorage(baseConfig.getApp()),
                baseConfig.getAppId(),
                baseConfig.getAppVersionName(),
                baseConfig.getInstallationId(),
                LocaleUtils.getUpperCaseLanguage(baseConfig.getApp()),
                platform,
                baseConfig.isDebug(),
                listener));
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }
}
