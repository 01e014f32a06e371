package com.selvetor.citrus.util.debuggerman;

import com.selvetor.citrus.ui.base.BaseViewModel;

import i4.Router;

import o9.Interactor;

import ta.Intrinsics;

public final class DebugViewModel extends BaseViewModel {
    public DebugViewModel(Router router, Interactor interactor) {
        super(router);
        // Java requires super() first, so the null check runs after the router reaches the base
        // class.
        Intrinsics.checkNotNullParameter(router, "router");
    }
}
