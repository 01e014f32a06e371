package rendaria;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * This interface allows to retrieve or generate a view id from a view name.
 */
public interface ViewIdResolver
{
    /**
     * Return the view id corresponding to the viewName string.
     * If an id was already generated for the view name, it returns it, else generate a new id.
     *
     * @param viewName The view name
     * @return The generated id to be used in android
     */
    public int getViewId(final String viewName);

    /**
     * Singleton class pattern to retrieve the viewIdResolver instance.
     */
    static class ViewIdStoreHolder
    {
        private static ViewIdResolver instance;

        /**
         * Created lazily on first call and kept for the process, so a name maps to the same id on
         * every screen that uses it.
         */
        public static ViewIdResolver getInstance()
        {
            if (instance == null)
            {
                instance = new ViewIdStore();
            }

            return instance;
        }
    }

    /**
     * This class stores the ids generated for the view names.
     */
    static class ViewIdStore implements ViewIdResolver
    {
        /**
         * Map containing the view name as key, and id as value.
         */
        private Map<String, Integer> viewIds = new HashMap<String, Integer>();

        private static String stripIdPrefix(final String str)
        {
            // The str can start with @+id/ or @id/, both cases are supported
            return str.replace("@id/", "").replace("@+id/", "");
        }

        /**
         * Return the view id corresponding to the viewName string.
         * If an id was already generated for the view name, it returns it, else generate a new id.
         *
         * @param viewName The view name
         * @return The generated id to be used in android
         */
        @Override
        public int getViewId(final String viewName)
        {
            // The view name could be @+id/... or @id/, both cases are supported
            final String strippedViewName = stripIdPrefix(viewName);

            // The first lookup of a name fixes its id, and later lookups return that id unchanged.
            if (this.viewIds.containsKey(strippedViewName))
            {
                return this.viewIds.get(strippedViewName);
            }
            else
            {
                // Ids from View.generateViewId do not clash with aapt-generated resource ids.
                final int id = View.generateViewId();

                this.viewIds.put(strippedViewName,
                                 id);

                return id;
            }
        }
    }
}
