/*
 * Holds two nested modules: BindsModule binds RateViewModel as a ViewModel, and KeyModule supplies
 * the view model's fully qualified class name as its key.
 */
package com.selvetor.citrus.ui.rate;

import androidx.lifecycle.ViewModel;

public final class RateViewModel_HiltModules {
	
	private RateViewModel_HiltModules() {
	
	}
	
	public abstract static class BindsModule {
		
		private BindsModule() {
		
		}
		
		public abstract ViewModel binds(RateViewModel vm);
	}
	
	public static final class KeyModule {
		
		private KeyModule() {
		
		}
		
		public static String provide() {
			return "com.selvetor.citrus.ui.rate.RateViewModel";
		}
	}
}
