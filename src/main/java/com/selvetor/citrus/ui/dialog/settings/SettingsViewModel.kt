/*
 * Exposes the subscription flag from AppDataInteractor as LiveData for the settings dialog and
 * passes the rating action back to that interactor.
 */
package com.selvetor.citrus.ui.dialog.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.selvetor.citrus.domain.AppDataInteractor
import javax.inject.Inject

class SettingsViewModel @Inject constructor(
    private val appDataInteractor: AppDataInteractor
) : ViewModel() {

    val isSubscribed: LiveData<Boolean> = appDataInteractor.isSubscribed.asLiveData()

    fun onRated() {
        appDataInteractor.setIsRated()
    }
}
