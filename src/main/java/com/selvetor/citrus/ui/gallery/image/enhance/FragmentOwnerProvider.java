/*
 * Supplies one fixed fragment as a no-argument Kotlin function, so FragmentViewModelStoreProvider
 * can draw a view model store from that fragment.
 */
package com.selvetor.citrus.ui.gallery.image.enhance;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;

public final class FragmentOwnerProvider extends Lambda<Fragment> implements kotlin.jvm.functions.Function0<Fragment> {
	
	public final Fragment fragment;
	
	public FragmentOwnerProvider(Fragment fragment) {
		super(0);
		this.fragment = fragment;
	}
	
	@Override
	public final Fragment invoke() {
		return this.fragment;
	}
}
