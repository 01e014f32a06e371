/*
 * Declares the method through which a dependency component injects a HomeFragment.
 */
package com.selvetor.citrus.ui.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
