package com.ralvalor.sdk.eventkit;

/**
 * Sends the queued events of the module's sender when the device comes online.
 */
class ConnectivityListener implements ConnectivityMonitor.Listener {
    public final EventModule module;
    public final ConnectivityMonitor monitor;

    /**
     * Registers at once; the module may still be under construction, so its sender is read only
     * when the connectivity changes.
     */
    public ConnectivityListener(EventModule module, ConnectivityMonitor monitor) {
        this.module = module;
        this.monitor = monitor;
        monitor.register(this);
    }

    public boolean isOnline() {
        return monitor.isOnline();
    }

    @Override
    public void onConnectivityChanged(boolean online) {
        EventSender eventSender = module.eventSender;
        if (online && eventSender instanceof QueuedEventSender) {
            ((QueuedEventSender) eventSender).sendQueuedEvents();
        }
    }
}
