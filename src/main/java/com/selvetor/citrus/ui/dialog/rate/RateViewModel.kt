/*
 * Holds one action that tells AppDataInteractor the user has rated the app.
 */
package com.selvetor.citrus.ui.dialog.rate

import androidx.lifecycle.ViewModel
import com.selvetor.citrus.domain.AppDataInteractor
import javax.inject.Inject

class RateViewModel @Inject constructor(
    private val appDataInteractor: AppDataInteractor,
) : ViewModel() {

    fun onRated() {
        appDataInteractor.setIsRated()
    }
}
