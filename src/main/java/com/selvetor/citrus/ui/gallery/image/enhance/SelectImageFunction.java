/*
 * Wraps EnhanceGalleryImageViewModel.selectImage on one bound view model as a one-argument Kotlin
 * function, which the adapter calls for each chosen image.
 */
package com.selvetor.citrus.ui.gallery.image.enhance;

import com.selvetor.citrus.entity.GalleryImage;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class SelectImageFunction extends FunctionReferenceImpl implements Function1 {
	
	public SelectImageFunction(Object receiver) {
		super(1, receiver, EnhanceGalleryImageViewModel.class, "selectImage", "selectImage(Lcom/selvetor/citrus/entity/GalleryImage;)V", 0);
	}
	
	@Override
	public Object invoke(Object image) {
		// The argument must be a GalleryImage, or the cast throws. Unit is returned because
		// selectImage returns nothing.
		invoke((GalleryImage) image);
		return Unit.INSTANCE;
	}
	
	public final void invoke(GalleryImage image) {
		Intrinsics.checkNotNullParameter(image, "p0");
		((EnhanceGalleryImageViewModel) ((FunctionReferenceImpl) this).receiver).selectImage(image);
	}
	
}
