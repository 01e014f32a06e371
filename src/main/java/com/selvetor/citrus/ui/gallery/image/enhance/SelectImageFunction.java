package com.selvetor.citrus.ui.gallery.image.enhance;

import com.selvetor.citrus.entity.GalleryImage;

import ha.p_2;

import sa.l_2;

import ta.i_2;
import ta.k_2;

/**
 * A function object bound to a view model receiver that calls its selectImage.
 */
final class SelectImageFunction extends i_2 implements l_2 {
	
	public SelectImageFunction(Object receiver) {
		super(1, receiver, EnhanceGalleryImageViewModel.class, "selectImage", "selectImage(Lcom/selvetor/citrus/entity/GalleryImage;)V", 0);
	}
	
	@Override
	public Object invoke(Object image) {
		// The generic entry casts its argument, so anything other than a GalleryImage throws
		// ClassCastException.
		invoke((GalleryImage) image);
		return p_2.a;
	}
	
	public final void invoke(GalleryImage image) {
		k_2.e(image, "p0");
		((EnhanceGalleryImageViewModel) ((i_2) this).receiver).selectImage(image);
	}
	
}
