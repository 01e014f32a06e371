package com.selvetor.citrus.ui.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.j0_2;

import sa.a_2;

import ta.k_2;
import ta.m_2;

/**
 * Supplies the store lazily, so the activity is read only when the view model is first needed.
 */
public final class ViewModelStoreProducer extends m_2<j0_2> implements a_2<j0_2> {
    private final ComponentActivity activity;

    public ViewModelStoreProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final j0_2 invoke() {
        // The activity must already be attached to its application, or this call throws.
        j0_2 viewModelStore = activity.getViewModelStore();
        k_2.d(viewModelStore, "viewModelStore");
        return viewModelStore;
    }
}
