/*
 * Declares the one method through which a BatchGalleryFragment receives its injected dependencies.
 */
package com.selvetor.citrus.ui.gallery;

public interface BatchGalleryFragment_GeneratedInjector {
  void injectBatchGalleryFragment(BatchGalleryFragment batchGalleryFragment);
}
