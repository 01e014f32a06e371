package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams;

/**
 * This class provides the current version name of the application
 */
public class AppVersionProvider implements AppVersionSource
{
    /** The default version name of the application */
    private final String defaultVersionName;

    /** Store application's settings */
    private final DebugParamsHolder settingsProvider;

    /**
     * Instantiate the AppVersionProvider.
     * @param defaultVersionName The default version name of the application
     * @param settingsProvider Store application's settings
     */
    public AppVersionProvider(final String defaultVersionName,
                              final DebugParamsHolder settingsProvider)
    {
        // Both are required up front. Otherwise a null holder would only fail on the first version
        // lookup.
        Preconditions.checkNotNull(defaultVersionName);
        Preconditions.checkNotNull(settingsProvider);

        this.defaultVersionName = defaultVersionName;
        this.settingsProvider = settingsProvider;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getVersionName()
    {
        // Debug params are read on every call, so a newly forced version takes effect without
        // rebuilding this provider.
        final DebugParams settings = this.settingsProvider.getDebugParams();

        final String forcedApplicationVersionName = settings.getForcedApplicationVersionName();
        // Any non-null forced version wins over the default.
        if (forcedApplicationVersionName != null)
        {
            return forcedApplicationVersionName;
        }

        return this.defaultVersionName;
    }
}
