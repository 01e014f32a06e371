/*
 * Acts both as a broadcast receiver and as a lifecycle observer, so one object can be registered
 * for broadcasts and attached to a LifecycleOwner. onStateChanged rejects null arguments, then
 * branches on the event with separate cases for create, resume, stop and destroy, while every
 * other event falls through with no effect.
 */
package com.jalnorio.android.debuggerman2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public final class DebuggermanAgent<T> extends BroadcastReceiver implements LifecycleEventObserver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            intent.getAction();
        }
        throw null;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(event, "event");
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
