/*
 * Supplies the Cicerone<Router> that NavigationModule builds, through a Dagger Factory whose get()
 * delegates to the static provideCicerone(). create() always returns the one shared factory held
 * in the nested holder class.
 */
package com.selvetor.citrus.di;

import com.github.terrakok.cicerone.Cicerone;
import com.github.terrakok.cicerone.Router;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigationModule_ProvideCiceroneFactory implements Factory<Cicerone<Router>> {
  @Override
  public Cicerone<Router> get() {
    return provideCicerone();
  }

  public static NavigationModule_ProvideCiceroneFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Cicerone<Router> provideCicerone() {
    // checkNotNullFromProvides throws instead of handing a null from the module method on to
    // callers.
    return Preconditions.checkNotNullFromProvides(NavigationModule.INSTANCE.provideCicerone());
  }

  /**
   * The holder class builds INSTANCE only on first access, because the JVM initializes nested
   * classes lazily.
   */
  private static final class InstanceHolder {
    private static final NavigationModule_ProvideCiceroneFactory INSTANCE = new NavigationModule_ProvideCiceroneFactory();
  }
}
