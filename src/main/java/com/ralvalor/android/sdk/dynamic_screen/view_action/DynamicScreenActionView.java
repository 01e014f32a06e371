package com.ralvalor.android.sdk.dynamic_screen.view_action;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;

/**
 * A view of a page's layout that stands for an action: it is not shown, its attributes and its
 * child views (follow-up actions, filter) make the action once inflated.
 */
public interface DynamicScreenActionView {

    /**
     * @throws IllegalStateException before the view is inflated
     */
    Action getAction();

    /**
     * Builds the action from the children; the inflater calls it once the children are added.
     */
    void onFinishInflate();
}
