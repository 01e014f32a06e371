/*
 * Backs a subscription screen by exposing, as flows for the UI to collect, the subscription state,
 * a connectivity result, purchase-restore messages, an optional bitmap pair and the list of
 * products, and by starting the Play Billing purchase flow. Connectivity is checked once at
 * construction. A restore runs on the IO dispatcher, and its outcome goes either to the
 * connectivity flow or to a one-shot message channel. The product chosen on screen is stored here
 * and read by subscribe.
 */
package com.selvetor.citrus.ui.subscription

import android.app.Activity
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.github.terrakok.cicerone.Router
import com.selvetor.citrus.domain.interactor.ConnectionInfoInteractor
import com.selvetor.citrus.domain.interactor.RestoreResult
import com.selvetor.citrus.domain.interactor.SubscriptionInteractor
import com.selvetor.citrus.entity.Result
import com.selvetor.citrus.ui.base.BaseViewModel
import com.selvetor.citrus.util.ImageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionViewModel(
    router: Router,
    private val connectionInfoInteractor: ConnectionInfoInteractor,
    private val subscriptionInteractor: SubscriptionInteractor,
    private val imageHelper: ImageHelper
) : BaseViewModel(router) {

    val isSubscribed: StateFlow<Boolean> = subscriptionInteractor.isSubscribed

    /**
     * Set to Error on a missing connection at construction or when a restore reports NoConnection.
     * A StateFlow does not re-emit an equal value, so clearInternetStateFlow must reset it to
     * Unknown before a later Error can be seen as a change.
     */
    private val _internetAvailable = MutableStateFlow<Result>(Result.Unknown)
    val internetAvailable: StateFlow<Result> = _internetAvailable

    /**
     * This is a rendezvous channel, so send suspends until the UI collects, and each message
     * reaches one collector once instead of being replayed like a StateFlow value.
     */
    private val _purchasesRestoreMessage = Channel<Result>()
    val purchasesRestoreMessage: Flow<Result> = _purchasesRestoreMessage.receiveAsFlow()

    private val _bitmaps = MutableStateFlow<Pair<Bitmap?, Bitmap>?>(null)
    val bitmaps: StateFlow<Pair<Bitmap?, Bitmap>?> = _bitmaps

    /**
     * Stays null until setSelectedSubscription is called. While it is null, subscribe uses the
     * yearly id.
     */
    private var selectedSubscription: SkuDetails? = null

    private val _subscriptions = MutableStateFlow<List<SkuDetails>?>(null)
    val subscriptions: StateFlow<List<SkuDetails>?> = _subscriptions

    init {
        checkInternet()

        // This copies the interactor's list once, so later changes to that flow are not reflected
        // here.
        _subscriptions.value = subscriptionInteractor.subscriptions.value
    }

    private fun checkInternet() {
        if (!connectionInfoInteractor.isConnected()) {
            _internetAvailable.value = Result.Error
        }
    }

    fun clearInternetStateFlow() {
        _internetAvailable.value = Result.Unknown
    }

    fun getSelectedSubscription(): SkuDetails? {
        return selectedSubscription
    }

    fun prepareBitmaps() {
        viewModelScope.launch {
            coroutineScope {
                _bitmaps.value = imageHelper.createBitmaps()
            }
        }
    }

    fun restorePurchases() {
        viewModelScope.launch {
            // A Success whose data is false is reported as Empty, which lets the UI tell "nothing
            // to restore" apart from an Error.
            when (val result = withContext(Dispatchers.IO) { subscriptionInteractor.restorePurchases() }) {
                is RestoreResult.NoConnection -> _internetAvailable.value = Result.Error
                is RestoreResult.Failure -> _purchasesRestoreMessage.send(Result.Error)
                is RestoreResult.Success -> _purchasesRestoreMessage.send(
                    if (result.data) {
                        Result.Success
                    } else {
                        Result.Empty
                    }
                )
            }
        }
    }

    fun setSelectedSubscription(sku: SkuDetails?) {
        selectedSubscription = sku
    }

    fun subscribe(activity: Activity) {
        // Falls back to the yearly plan when nothing is selected
        val sku = selectedSubscription?.sku ?: "vip_yearly"
        val billingManager = subscriptionInteractor.billingManager
        // If the list is null or has no entry with a matching sku, the method returns without
        // launching any billing flow.
        val skuDetails = billingManager.skuDetails.value
            ?.firstOrNull { it.sku == sku } ?: return
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        billingManager.billingClient.launchBillingFlow(activity, params)
    }
}
