/*
 * Interface that Hilt_RateDialogFragment casts its component to in order to inject a
 * RateDialogFragment.
 */
package com.selvetor.citrus.ui.rate;

public interface RateDialogFragment_GeneratedInjector {
  void injectRateDialogFragment(RateDialogFragment rateDialogFragment);
}
