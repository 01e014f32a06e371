/*
 * Declares the method through which a dependency component injects an OnboardingFragment.
 */
package com.selvetor.citrus.ui.onboarding;

public interface OnboardingFragment_GeneratedInjector {
  void injectOnboardingFragment(OnboardingFragment onboardingFragment);
}
