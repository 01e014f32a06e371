package com.jalnorio.android.debuggerman2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.j_2;
import androidx.lifecycle.n_2;
import androidx.lifecycle.p_2;

import ta.k_2;

/**
 * Receives broadcasts and also observes the lifecycle of the owner it is registered with, through
 * the event callback below.
 */
public final class DebuggermanAgent<T> extends BroadcastReceiver implements n_2 {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            intent.getAction();
        }
        throw null;
    }

    @Override
    public void e(p_2 source, j_2.b_2 event) {
        k_2.e(source, "source");
        k_2.e(event, "event");
        // Only these four lifecycle events are handled; every other event reaches the empty
        // default and is ignored.
        switch (event) {
            case ON_CREATE:
                throw null;
            case ON_RESUME:
                throw null;
            case ON_STOP:
                throw null;
            case ON_DESTROY:
                throw null;
            default:
        }
    }
}
