package com.selvetor.citrus.ui.rate;

import androidx.lifecycle.j0_2;
import androidx.lifecycle.k0_2;

import sa.a_2;

import ta.k_2;
import ta.m_2;

public final class RateDialogFragment$special$$inlined$viewModels$default$2 extends m_2<j0_2> implements a_2<j0_2> {
	
	public final a_2 $ownerProducer;
	
	public RateDialogFragment$special$$inlined$viewModels$default$2(a_2 ownerProducer) {
	
		super(0);
		this.$ownerProducer = ownerProducer;
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
    public final j0_2 invoke() {
    
        // The owner is requested on each call, so the store is read when the view model is first
        // needed, not when the fragment is constructed.
        j0_2 viewModelStore = ((k0_2)this.$ownerProducer.invoke()).getViewModelStore();
        k_2.d(viewModelStore, "ownerProducer().viewModelStore");
        return viewModelStore;
    }
}
