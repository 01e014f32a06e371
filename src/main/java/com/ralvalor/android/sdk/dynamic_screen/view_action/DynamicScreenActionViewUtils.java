package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenFilterView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
final class DynamicScreenActionViewUtils {

    /**
     * Shared attribute key; each action view's targetKey points here, so renaming it changes every
     * action view's key.
     */
    static final String target = "ds_target";
    static final String termsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    static final String termsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    private DynamicScreenActionViewUtils () {}

    /**
     * Find the filter among a list of views.
     *  @param views Views to check for filter. Unlike action, only the first filter found is used.
     */
    public static Filter findFilter(List<View> views) {
        // Only direct children are inspected, and the first filter view wins; any later filter
        // views are ignored.
        for (View view : views) {
            if (view instanceof DynamicScreenFilterView) {
                return ((DynamicScreenFilterView) view).getFilter();
            }
        }
        //Set default filter to true
        return new BooleanConstFilter(true);
    }

    /**
     * Construct a list view from a view group.
     * @param viewGroup view group to get children
     *
     * @return list of children
     */
    public static List<View> getChildren(ViewGroup viewGroup) {
        // Direct children only, in layout order; nested grandchildren are not collected.
        ArrayList<View> views = new ArrayList<>();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            views.add(viewGroup.getChildAt(i));
        }

        return views;
    }

    /**
     * Find all the actions among a list of views.
     * @param views Views to check for actions. Unlike filter, several action can be present in views.
     * @return Return all the actions found in the views
     */
    public static List<Action> findActions(List<View> views) {
        ArrayList<Action> actions = new ArrayList<>();

        // Every direct child action view contributes, in child order. No action children gives an
        // empty list, never null.
        for (View view : views) {
            if (view instanceof DynamicScreenActionView) {
                //noinspection ConstantConditions
                actions.add(((DynamicScreenActionView) view).getAction());
            }
        }

        return actions;
    }
}
