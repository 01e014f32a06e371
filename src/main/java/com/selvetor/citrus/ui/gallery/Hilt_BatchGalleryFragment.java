package com.selvetor.citrus.ui.gallery;

/**
 * Base class for BatchGalleryFragment. GalleryFragment's Hilt base already builds the component
 * and wraps the Context, so only the injection target changes here.
 */
public abstract class Hilt_BatchGalleryFragment extends GalleryFragment {
    private boolean injected = false;

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((BatchGalleryFragment_GeneratedInjector) generatedComponent()).injectBatchGalleryFragment((BatchGalleryFragment) this);
        }
    }
}
