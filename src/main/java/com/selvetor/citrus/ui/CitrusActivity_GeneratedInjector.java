/*
 * Declares the method through which Hilt injects fields into a CitrusActivity.
 */
package com.selvetor.citrus.ui;

public interface CitrusActivity_GeneratedInjector {
  void injectCitrusActivity(CitrusActivity citrusActivity);
}
