package com.ralvalor.android.sdk.dynamic_screen.view;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

/**
 * A view of a page's layout that stands for the filter of its parent action (or filter) view.
 */
public interface DynamicScreenFilterView {

    /**
     * @throws IllegalStateException before the view is inflated
     */
    Filter getFilter();

    /**
     * Builds the filter from the attributes and children; the inflater calls it once the children
     * are added.
     */
    void onFinishInflate();
}
