/*
 * Declares the one method through which a RateDialog receives its injected dependencies.
 */
package com.selvetor.citrus.ui.dialog.rate;

public interface RateDialog_GeneratedInjector {
  void injectRateDialog(RateDialog rateDialog);
}
