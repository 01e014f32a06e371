package com.ralvalor.sdk.eventkit;

import java.util.List;

/**
 * Receives a batch of {@link Event}.
 */
interface EventBatchCallback {
    /**
     * @param batch a batch of {@link Event}.
     */
    void onEvents(List<Event> batch);
}
