package rendaria;

import android.os.SystemClock;
import android.view.View;

/**
 * Abstract click listener that ignores clicks following the previous handled click too closely.
 */
public abstract class ThrottledClickListener implements View.OnClickListener
{
    /**
     * Default click throttle in milliseconds.
     */
    public static final long DEFAULT_THROTTLE_MS = 400;

    /**
     * Time of the last handled click
     */
    private long lastClickTime;

    /**
     * Time in milliseconds for throttling redundant click events
     */
    private final long throttleIntervalMs;


    /**
     * Creates a throttled click listener with internally defined default time for throttling
     */
    public ThrottledClickListener()
    {
        this(DEFAULT_THROTTLE_MS);
    }


    /**
     * Creates an instance for handling throttled clicks with a time interval (in milliseconds) for throttling redundant clicks
     *
     * @param throttleIntervalMS Length of time (in ms) for throttling redundant click events
     */
    public ThrottledClickListener(final long throttleIntervalMS)
    {
        this.throttleIntervalMs = throttleIntervalMS;
    }


    /**
     * Called when a valid view has been clicked and returns said view
     *
     * @param view the view that was clicked.
     */
    public abstract void onThrottledClick(final View view);


    /**
     * Forwards the click unless it happens within the throttle interval of the last handled click
     *
     * @param view the view that was clicked.
     */
    @Override
    public final void onClick(final View view)
    {
        // uptimeMillis is monotonic, so wall-clock changes cannot open or close the throttle
        // window.
        final long currentTime = SystemClock.uptimeMillis();

        // The boundary is inclusive. With 400 ms, a click handled at 1000 blocks one at 1400,
        // while one at 1401 is forwarded. lastClickTime starts at 0, so the first click passes
        // once uptime exceeds the interval.
        if ((currentTime - this.lastClickTime) <= this.throttleIntervalMs)
        {
            return;
        }

        this.onThrottledClick(view);

        // Only forwarded clicks are stored, so ignored clicks never extend the window. The time is
        // recorded after the callback, so it is not stored if the callback throws.
        this.lastClickTime = currentTime;
    }
}
