/*
 * A Function0 that calls the owner producer, casts the result to ViewModelStoreOwner and returns
 * that owner's ViewModelStore. With the producer that RateDialogFragment passes in, this is the
 * fragment's own store.
 */
package com.selvetor.citrus.ui.rate;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RateDialogFragment$special$$inlined$viewModels$default$2 extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
	
	public final Function0 $ownerProducer;
	
	public RateDialogFragment$special$$inlined$viewModels$default$2(Function0 ownerProducer) {
	
		super(0);
		this.$ownerProducer = ownerProducer;
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
    public final ViewModelStore invoke() {
    
        ViewModelStore viewModelStore = ((ViewModelStoreOwner)this.$ownerProducer.invoke()).getViewModelStore();
        // Throws if the store is null; a result that is not a ViewModelStoreOwner fails earlier
        // with ClassCastException.
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
        return viewModelStore;
    }
}
