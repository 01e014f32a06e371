package com.ralvalor.android.sdk.dynamic_screen.action;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;
import com.ralvalor.android.sdk.dynamic_screen.main.Listener;

import java.util.List;

import rendaria.ActionExecutor;
import rendaria.OperationListener;
import rendaria.UuidManager;

/**
 * An action of a page: what to do on its target view, the follow-up candidates and the filter that
 * decides whether it may run.
 */
public interface Action {

    /**
     * Id of the view the action applies to, or 0 when it has none.
     */
    int getTargetResId();

    List<Action> getNextActionCandidates();

    Filter getFilter();

    /**
     * The operations started from one gesture (or one background run): they share the chain id and
     * origin, and each gets the next index.
     */
    final class OperationChain {

        private final UuidManager uuidManager;
        private final String id;
        private final Listener.OperationLayer.OperationOrigin origin;
        private int index;

        public OperationChain(UuidManager uuidManager, Listener.OperationLayer.OperationOrigin origin) {
            this.uuidManager = uuidManager;
            this.id = uuidManager.createUuid();
            this.origin = origin;
        }

        public OperationListener.OperationInfo createOperation(ActionExecutor.ActionExecutionContext executionContext,
                                                               Listener.OperationLayer.OperationOrigin operationOrigin) {
            return new OperationListener.OperationInfo(
                    id,
                    index++,
                    origin,
                    executionContext.getPageContainerUuid(),
                    executionContext.getPageUuid(),
                    uuidManager.createUuid(),
                    operationOrigin
            );
        }
    }
}
