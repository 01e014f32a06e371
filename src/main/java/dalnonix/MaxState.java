/*
 * Holds two process-wide static flags, initialized and enabled, which both start false and have no
 * reset.
 */
package dalnonix;

public final class MaxState
{
    private static boolean initialized;

    private static boolean enabled;

    public static void markInitialized()
    {
        MaxState.initialized = true;
    }

    /**
     * The Boolean argument is unboxed on assignment, so passing null throws NullPointerException.
     */
    public static void setEnabled(final Boolean enabled)
    {
        MaxState.enabled = enabled;
    }

    public static boolean isInitialized()
    {
        return MaxState.initialized;
    }

    public static boolean isEnabled()
    {
        return MaxState.enabled;
    }
}
