/*
 * Supplies the activity's default ViewModelProvider factory to ViewModelLazy. For a Hilt activity
 * this is the overridden getDefaultViewModelProviderFactory, so AppViewModel is built through
 * Hilt.
 */
package com.selvetor.citrus.ui.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    private final ComponentActivity activity;

    public ViewModelFactoryProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return activity.getDefaultViewModelProviderFactory();
    }
}
