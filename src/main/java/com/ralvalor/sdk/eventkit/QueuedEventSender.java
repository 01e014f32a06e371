package com.ralvalor.sdk.eventkit;

import android.util.Log;

import com.ralvalor.sdk.basekit.Precondition;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * {@link EventSender} that builds each event through the interceptors, queues it in the
 * {@link EventQueueStore} and sends the queue in batches to the event service while the device is
 * online. A batch leaves the queue only once the service accepted it.
 */
class QueuedEventSender implements EventSender {
    public static final String TAG = "EventKit";
    public static final int MAX_BATCH_SIZE = 50;
    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    public final EventEndpointProvider eventEndpointProvider;
    public final EventQueueStore eventQueueStore;
    public final EventExecutor eventExecutor;
    public final ConnectivityListener connectivityListener;
    public final List<EventInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public QueuedEventSender(EventEndpointProvider eventEndpointProvider,
                             EventQueueStore eventQueueStore, EventExecutor eventExecutor,
                             ConnectivityListener connectivityListener) {
        this.eventEndpointProvider = eventEndpointProvider;
        this.eventQueueStore = eventQueueStore;
        this.eventExecutor = eventExecutor;
        this.connectivityListener = connectivityListener;
    }

    @Override
    public void addInterceptor(EventInterceptor interceptor) {
        Precondition.checkNotNull(interceptor);
        interceptors.add(interceptor);
    }

    /**
     * The event is built on the caller's thread, so the interceptors stamp the state of the moment
     * it is sent; queueing and sending happen on the executor.
     */
    @Override
    public void sendEvent(String type, String value) {
        Event.Builder builder = new Event.Builder()
                .put("installation_id", eventEndpointProvider.config.getInstallationId())
                .put("event_type", type)
                .put("value", value)
                .put("local_ts_millis", System.currentTimeMillis())
                .put("online", connectivityListener.isOnline());
        for (EventInterceptor interceptor : interceptors) {
            interceptor.intercept(builder);
        }
        final Event event = builder.build();
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                eventQueueStore.add(event);
                if (connectivityListener.isOnline()) {
                    sendBatches();
                }
            }
        });
    }

    public void sendQueuedEvents() {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendBatches();
            }
        });
    }

    /**
     * Runs on the executor. Stops at the first batch the service does not accept; it stays queued.
     */
    public final void sendBatches() {
        List<Event> batch = eventQueueStore.peek(MAX_BATCH_SIZE);
        while (!batch.isEmpty() && postBatch(batch)) {
            eventQueueStore.remove(batch.size());
            batch = eventQueueStore.peek(MAX_BATCH_SIZE);
        }
    }

    public final boolean postBatch(List<Event> batch) {
        try {
            Request request = new Request.Builder()
                    .url(eventEndpointProvider.getEndpoint())
                    .post(RequestBody.create(JSON_MEDIA_TYPE, Event.toJson(batch)))
                    .build();
            try (Response response = eventEndpointProvider.config.getOkHttpClient()
                    .newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    Log.d(TAG, "Event batch refused. Code: " + response.code());
                }
                return response.isSuccessful();
            }
        } catch (IOException | JSONException e) {
            Log.d(TAG, "Event batch not sent: " + e.getMessage());
            return false;
        }
    }
}
