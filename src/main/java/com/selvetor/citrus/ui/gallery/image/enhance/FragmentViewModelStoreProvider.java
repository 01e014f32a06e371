package com.selvetor.citrus.ui.gallery.image.enhance;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FragmentViewModelStoreProvider extends Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {
	
	public final kotlin.jvm.functions.Function0 ownerProducer;
	
	public FragmentViewModelStoreProvider(kotlin.jvm.functions.Function0 provider) {
		super(0);
		this.ownerProducer = provider;
	}
	
	@Override
	public final ViewModelStore invoke() {
		// The producer's result is cast to ViewModelStoreOwner, so it must be a view model store owner or this
		// throws ClassCastException.
		ViewModelStore store = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
		Intrinsics.checkNotNullExpressionValue(store, "ownerProducer().viewModelStore");
		return store;
	}
}
