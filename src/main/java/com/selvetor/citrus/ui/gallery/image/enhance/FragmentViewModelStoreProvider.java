package com.selvetor.citrus.ui.gallery.image.enhance;

import androidx.lifecycle.j0_2;
import androidx.lifecycle.k0_2;

import ta.k_2;
import ta.m_2;

public final class FragmentViewModelStoreProvider extends m_2<j0_2> implements sa.a_2<j0_2> {
	
	public final sa.a_2 ownerProducer;
	
	public FragmentViewModelStoreProvider(sa.a_2 provider) {
		super(0);
		this.ownerProducer = provider;
	}
	
	@Override
	public final j0_2 invoke() {
		// The producer's result is cast to k0_2, so it must be a view model store owner or this
		// throws ClassCastException.
		j0_2 store = ((k0_2) this.ownerProducer.invoke()).getViewModelStore();
		k_2.d(store, "ownerProducer().viewModelStore");
		return store;
	}
}
