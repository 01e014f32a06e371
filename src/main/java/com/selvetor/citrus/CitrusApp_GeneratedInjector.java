/*
 * Interface that injects dependencies into a CitrusApp instance; SingletonC implements it.
 */
package com.selvetor.citrus;

public interface CitrusApp_GeneratedInjector {
  void injectCitrusApp(CitrusApp citrusApp);
}
