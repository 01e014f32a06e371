package rendaria;

import android.content.Context;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * Resolves and caches the smallest width string resource.
 */
public class SmallestWidthResolver implements SmallestWidthSource
{
    /**
     * The cached smallest width.
     */
    private String cachedSmallestWidth;

    /**
     * The application context.
     */
    private final Context context;


    /**
     * Default constructor.
     *
     * @param context The application context.
     */
    public SmallestWidthResolver(final Context context)
    {
        // Held for every later resource lookup, so it must stay valid for this resolver's whole
        // life; an application context fits that.
        Preconditions.checkNotNull(context);

        this.context = context;
    }


    /**
     * Loads the text from the Application using the application context.
     *
     * @return The smallest width string resource
     */
    private String loadSmallestWidth()
    {
        return this.context.getString(R.string.dynamic_screen_smallest_width);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getSmallestWidth()
    {
        // Read (and store) the smallest screen width if necessary.
        if (this.cachedSmallestWidth == null)
        {
            // Loaded once on first use. A configuration change after that is not picked up while
            // this instance lives.
            this.cachedSmallestWidth = this.loadSmallestWidth();
        }

        return this.cachedSmallestWidth;
    }
}
