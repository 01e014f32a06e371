/*
 * Holds the onboarding screen's one action, moving on to the home screen through the Cicerone
 * router, which it also passes to its base class.
 */
package com.selvetor.citrus.ui.onboarding

import com.github.terrakok.cicerone.Router
import com.selvetor.citrus.navigation.Screens
import com.selvetor.citrus.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val router: Router
) : BaseViewModel(router) {

    /**
     * Home replaces the onboarding as the only screen.
     */
    fun proceed() {
        router.newRootScreen(Screens.home())
    }
}
