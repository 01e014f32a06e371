/*
 * Base view model for share screens that turns ad, rating and navigation decisions into one-shot
 * events on four channels, read by the UI through receiveAsFlow so each value goes to a single
 * collector. Construction fixes the interstitialToShow flag and either schedules an interstitial
 * event 1.5 seconds later or writes false under the key that flag reads. The rate-app event is
 * sent after an interstitial closes or fails, or after a permission refusal when no interstitial
 * was planned, and every request bumps a stored counter. Subclasses implement save and share and
 * push into _onSaved and _onExport.
 */
package com.selvetor.citrus.ui.share.base

import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.selvetor.citrus.entity.ExportItem
import com.selvetor.citrus.ui.base.BaseViewModel
import g9.d_2
import kotlin.Unit
import com.github.terrakok.cicerone.Router
import i9.c_2
import o9.b_2
import o9.f_2
import o9.j_2
import o9.k_2
import y.n0_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class BaseShareViewModel(
    router: Router,
    val userInteractor: k_2,
    private val photoInteractor: f_2,
    subscriptionInteractor: j_2,
    private val appInteractor: b_2
) : BaseViewModel(router) {

    /**
     * Computed once at construction and never refreshed: true only when subscriptionInteractor.a()
     * returns false and the stored value under c_2.g[1] is false.
     */
    private val interstitialToShow: Boolean =
        !subscriptionInteractor.a() && !userInteractor.a.a.let { prefs -> prefs.d.b(prefs, c_2.g[1]) }
    private var interstitialJob: Job? = null

    /**
     * These are rendezvous channels, so send suspends until a collector takes the value.
     */
    val _onSaved = Channel<Unit>()
    val onSaved: Flow<Unit>
        get() = _onSaved.receiveAsFlow()

    val _onExport = Channel<ExportItem>()
    val onExport: Flow<ExportItem>
        get() = _onExport.receiveAsFlow()

    private val _showInterstitial = Channel<Boolean>()
    val showInterstitial: Flow<Boolean>
        get() = _showInterstitial.receiveAsFlow()

    private val _showRateApp = Channel<Boolean>()
    val showRateApp: Flow<Boolean>
        get() = _showRateApp.receiveAsFlow()

    abstract fun save()
    abstract fun share(network: d_2)
    open fun onShared() {}

    var exportJob: Job? = null

    /**
     * The interstitial delay starts when the view model is created, not when the screen first
     * draws.
     */
    init {
        showInterstitial()
    }

    private fun showInterstitial() {
        if (interstitialToShow && appInteractor.a()) {
            interstitialJob = viewModelScope.launch {
                delay(1500)
                _showInterstitial.send(true)
            }
        } else {
            val prefs = userInteractor.a.a
            // Written under the same key that interstitialToShow reads.
            prefs.d.d(prefs, c_2.g[1], false)
        }
    }

    private fun showRateApp() {
        // trySend on a rendezvous channel succeeds only if a collector is already waiting;
        // otherwise the event is dropped, but the counter below still increments.
        _showRateApp.trySend(true)
        // Count how many times the rate-app prompt was requested
        val prefs = userInteractor.a.a
        prefs.f.d(prefs, c_2.g[3], prefs.f.b(prefs, c_2.g[3]) + 1)
    }

    fun handleInterstitialDisappearing(isFailedToShow: Boolean = false) {
        if (userInteractor.a() || isFailedToShow) {
            showRateApp()
        }
    }

    fun handlePermissionNotGranted() {
        // Runs only when no interstitial was scheduled at construction, so a permission refusal
        // never adds a second prompt to the interstitial path.
        if (userInteractor.a() && (!interstitialToShow || !appInteractor.a())) {
            viewModelScope.launch {
                delay(1500)
                showRateApp()
            }
        }
    }

    /**
     * Suspends the caller's coroutine for the given time and does nothing when an interstitial was
     * scheduled.
     */
    suspend fun handleInterstitialDisappearingDelayed(interstitialShowTimeMillis: Long = 0) {
        if (!interstitialToShow || !appInteractor.a()) {
            delay(interstitialShowTimeMillis)
            handleInterstitialDisappearing()
        }
    }

    fun clickHome() {
        val cache = photoInteractor.d
        // Null entries and already recycled bitmaps are skipped, and all entries are recycled
        // before the list is cleared.
        for (bitmap in cache.a) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        cache.a.clear()
        // Cancelling stops a pending interstitial event from firing after navigation.
        interstitialJob?.cancel()
        router.c(FragmentScreen(null, true, n0_2.n))
    }
}
