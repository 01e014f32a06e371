/*
 * Handles navigation for the enhance gallery screen. Both actions build a GalleryFragmentCreator
 * and pass it, wrapped in a FragmentScreen, to the router taken from the base view model.
 */
package com.selvetor.citrus.ui.gallery.image.enhance;

import androidx.lifecycle.SavedStateHandle;

import com.selvetor.citrus.entity.GalleryImage;
import com.selvetor.citrus.ui.camera.GalleryMode;
import com.selvetor.citrus.ui.gallery.image.base.BaseGalleryImageViewModel;

import com.github.terrakok.cicerone.Router;

import com.github.terrakok.cicerone.androidx.FragmentScreen;

import o9.GalleryInteractor;

import s.GalleryFragmentCreator;

public final class EnhanceGalleryImageViewModel extends BaseGalleryImageViewModel {

    public EnhanceGalleryImageViewModel(
        Router router,
        SavedStateHandle savedStateHandle,
        GalleryInteractor galleryInteractor
    ) {
        super(router, savedStateHandle, galleryInteractor);
    }

    /**
     * Open camera view
     */
    public final void openCamera() {
        Router router = getRouter();
        // Here the creator gets the ENHANCE mode; selectImage gives it the chosen image instead.
        GalleryFragmentCreator fragmentCreator = new GalleryFragmentCreator(GalleryMode.ENHANCE);
        router.navigate(FragmentScreen.Companion.invoke(null, true, fragmentCreator));
    }

    @Override
    public void selectImage(GalleryImage image) {
        Router router = getRouter();
        GalleryFragmentCreator fragmentCreator = new GalleryFragmentCreator(image);
        // The screen is wrapped the same way as in openCamera: a null key and true as the second
        // argument.
        router.navigate(FragmentScreen.Companion.invoke(null, true, fragmentCreator));
    }
}
