/*
 * Declares the method through which a dependency component injects a PreviewFragment.
 */
package com.selvetor.citrus.ui.preview;

public interface PreviewFragment_GeneratedInjector {
  void injectPreviewFragment(PreviewFragment previewFragment);
}
