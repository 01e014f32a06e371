/*
 * Chooses where the splash screen leads: after a two-second pause it navigates to one of two root
 * screens, picked by the user's premium flag. Nothing happens until next() is called.
 */
package com.selvetor.citrus.ui.splash

import androidx.lifecycle.viewModelScope
import com.facebook.StartFragmentCreator
import com.selvetor.citrus.ui.base.BaseViewModel
import com.github.terrakok.cicerone.Router
import j4.Screen
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import o9.UserInteractor
import y.FragmentCreator

class SplashViewModel(router: Router,
                      private val userInteractor: UserInteractor) : BaseViewModel(router) {

    fun next() {
        // The pause runs in viewModelScope, so clearing the view model before it ends cancels the
        // navigation.
        viewModelScope.launch {
            // Keep the splash screen visible briefly before routing on
            delay(2000)

            // The flag is read after the delay, so a change made during the pause still applies.
            if (userInteractor.userSettings.isPremium) {
                router.navigate(
                    Screen(
                        rootScreens = true,
                        creator = FragmentCreator.main()
                    ))

            } else {
                router.navigate(
                    Screen(
                        rootScreens = true,
                        creator = StartFragmentCreator.main()
                    ))
            }
        }
    }
}
