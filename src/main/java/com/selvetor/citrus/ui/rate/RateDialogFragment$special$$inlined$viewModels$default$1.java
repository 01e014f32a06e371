/*
 * A Function0 that returns the fragment passed to its constructor; RateDialogFragment uses it as
 * the owner producer for its ViewModel store.
 */
package com.selvetor.citrus.ui.rate;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class RateDialogFragment$special$$inlined$viewModels$default$1 extends Lambda<Fragment> implements Function0<Fragment> {
	
	public final Fragment $this_viewModels;
	
	
	
	public RateDialogFragment$special$$inlined$viewModels$default$1(Fragment fragment) {
	
		// Arity 0: invoke takes no arguments.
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
