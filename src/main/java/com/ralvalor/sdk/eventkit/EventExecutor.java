/*
 * Wraps an ExecutorService so that queued work runs in submission order. create uses a
 * single-thread executor, so tasks never overlap.
 */
package com.ralvalor.sdk.eventkit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the queue's work one task at a time, in order, on its own thread.
 */
class EventExecutor {
    public final ExecutorService executorService;

    public EventExecutor(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public static EventExecutor create(final String name) {
        return new EventExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                // The thread is a daemon, so it alone does not keep the process from exiting;
                // every thread the factory creates carries the given name.
                thread.setDaemon(true);
                return thread;
            }
        }));
    }

    public void execute(Runnable task) {
        executorService.execute(task);
    }
}
