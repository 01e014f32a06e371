/*
 * Process-wide static flag that starts false and stays true once marked ready.
 */
package rendaria;

public final class StartupFlag
{
    private static boolean ready;

    public static void markReady()
    {
        StartupFlag.ready = true;
    }

    public static boolean isReady()
    {
        return StartupFlag.ready;
    }
}
