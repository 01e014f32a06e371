package com.selvetor.citrus.ui.gallery.image.enhance;

import androidx.fragment.app.Fragment;

import ta.m_2;

/**
 * Always returns the fragment it was built with, which serves as the view model store owner.
 */
public final class FragmentOwnerProvider extends m_2<Fragment> implements sa.a_2<Fragment> {
	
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
