package com.ralvalor.sdk.eventkit;

/**
 * {@link EventInterceptor} stamping each event with its local index under "local_event_index".
 */
class LocalIndexInterceptor implements EventInterceptor {
    public final LocalIndexStorage storage;

    public LocalIndexInterceptor(LocalIndexStorage storage) {
        this.storage = storage;
    }

    @Override
    public void intercept(Event.Builder builder) {
        builder.put("local_event_index", storage.nextIndex());
    }
}
