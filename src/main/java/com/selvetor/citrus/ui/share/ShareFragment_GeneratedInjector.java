/*
 * Declares the method through which a dependency component injects a ShareFragment.
 */
package com.selvetor.citrus.ui.share;

public interface ShareFragment_GeneratedInjector {
  void injectShareFragment(ShareFragment shareFragment);
}
