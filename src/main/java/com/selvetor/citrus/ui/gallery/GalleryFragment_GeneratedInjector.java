/*
 * Declares the one method through which a GalleryFragment receives its injected dependencies.
 */
package com.selvetor.citrus.ui.gallery;

public interface GalleryFragment_GeneratedInjector {
  void injectGalleryFragment(GalleryFragment galleryFragment);
}
