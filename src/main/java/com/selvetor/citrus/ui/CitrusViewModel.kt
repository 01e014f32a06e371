/*
 * Reports launch analytics once per ViewModel instance. The instance outlives configuration
 * changes, so rotation does not report launch again. It also forwards subscription changes to the
 * interactor and sets the root screen through the router.
 */
package com.selvetor.citrus.ui

import androidx.lifecycle.ViewModel
import com.github.terrakok.cicerone.Router
import com.selvetor.citrus.domain.AppDataInteractor
import com.selvetor.citrus.navigation.Screens
import com.selvetor.citrus.util.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CitrusViewModel @Inject constructor(
    private val appDataInteractor: AppDataInteractor,
    private val router: Router
) : ViewModel() {

    init {
        with(Analytics) {
            appEntered()
            // firstOpen is sent only for a new user, while newUser is always sent with the flag
            // value.
            if (appDataInteractor.isNewUser()) firstOpen()
            newUser(appDataInteractor.isNewUser())
            daysUsed(appDataInteractor.daysInstalled)
        }
    }

    fun onSubscribedChanged() {
        appDataInteractor.onSubscribedChanged()
    }

    fun startNavigation() {
        // newRootScreen clears the back stack and makes home its only entry.
        router.newRootScreen(Screens.home())
    }
}
