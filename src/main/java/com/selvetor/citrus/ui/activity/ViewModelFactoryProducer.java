package com.selvetor.citrus.ui.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.i0_2;

import sa.a_2;

import ta.m_2;

/**
 * Defers reading the activity's default factory until the view model is first requested.
 */
public final class ViewModelFactoryProducer extends m_2<i0_2.b_2> implements a_2<i0_2.b_2> {
    private final ComponentActivity activity;

    public ViewModelFactoryProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final i0_2.b_2 invoke() {
        // For a Hilt activity this returns the overriding factory from Hilt_AppActivity.
        return activity.getDefaultViewModelProviderFactory();
    }
}
