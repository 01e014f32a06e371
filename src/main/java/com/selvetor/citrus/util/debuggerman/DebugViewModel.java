/*
 * Defines a view model that passes the navigation router to BaseViewModel and checks the router
 * argument for null with Kotlin's intrinsic helper.
 */
package com.selvetor.citrus.util.debuggerman;

import com.selvetor.citrus.ui.base.BaseViewModel;

import com.github.terrakok.cicerone.Router;

import o9.Interactor;

import kotlin.jvm.internal.Intrinsics;

public final class DebugViewModel extends BaseViewModel {
    public DebugViewModel(Router router, Interactor interactor) {
        super(router);
        Intrinsics.checkNotNullParameter(router, "router");
    }
}
