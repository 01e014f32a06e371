/*
 * Handles the rate dialog's review click: reviewClicked calls d on the e member of
 * userInteractor.a.a, passing that object, the third entry of c_2.g and true, and then calls b on
 * the settings manager.
 */
package com.selvetor.citrus.ui.rate;

import com.selvetor.citrus.ui.base.BaseViewModel;

import g9.b_2;

import com.github.terrakok.cicerone.Router;

import i9.c_2;

import o9.k_2;

public final class RateViewModel extends BaseViewModel {
	
	private final b_2 settingsManager;
	
	private final k_2 userInteractor;
	
	public RateViewModel(Router router, k_2 userInteractor, b_2 settingsManager) {
		
		// The router reaches BaseViewModel before the null checks below because super must come
		// first; each check throws if its argument is null.
		super(router);
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(router, "router");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(userInteractor, "userInteractor");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsManager, "settingsManager");
		
		this.userInteractor = userInteractor;
		this.settingsManager = settingsManager;
	}
	
	public final void reviewClicked() {
		
		c_2 preferences = this.userInteractor.a.a;
		preferences.e.d(preferences, c_2.g[2], true);
		this.settingsManager.b();
	}
}
