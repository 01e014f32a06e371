package com.selvetor.citrus.ui.rate;

import androidx.fragment.app.Fragment;

import sa.a_2;

import ta.m_2;

/**
 * Supplies the fragment itself as the owner, so the view model lives in this fragment's scope.
 */
public final class RateDialogFragment$special$$inlined$viewModels$default$1 extends m_2<Fragment> implements a_2<Fragment> {
	
	public final Fragment $this_viewModels;
	
	
	
	public RateDialogFragment$special$$inlined$viewModels$default$1(Fragment fragment) {
	
		super(0);
		this.$this_viewModels = fragment;
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
    public final Fragment invoke() {
        return this.$this_viewModels;
    }
}
