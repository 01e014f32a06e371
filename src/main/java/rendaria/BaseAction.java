/*
 * Stores three values set once in the constructor and returned unchanged by the getters;
 * subclasses add each action's behavior.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

import java.util.List;

/**
 * Holds what every action has: its target view id, its follow-up candidates and its filter.
 */
public abstract class BaseAction implements Action {

    private final int targetResId;
    /**
     * Kept as passed, not copied, so later changes to the caller's list show through
     * getNextActionCandidates.
     */
    private final List<Action> nextActionCandidates;
    private final Filter filter;

    protected BaseAction(int targetResId, List<Action> nextActionCandidates, Filter filter) {
        this.targetResId = targetResId;
        this.nextActionCandidates = nextActionCandidates;
        this.filter = filter;
    }

    @Override
    public int getTargetResId() {
        return targetResId;
    }

    @Override
    public List<Action> getNextActionCandidates() {
        return nextActionCandidates;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
