/*
 * Declares the one method through which a SettingsDialog receives its injected dependencies.
 */
package com.selvetor.citrus.ui.dialog.settings;

public interface SettingsDialog_GeneratedInjector {
  void injectSettingsDialog(SettingsDialog settingsDialog);
}
