/*
 * Saves or exports one processed image handed over through saved state. save waits 300 ms, copies
 * the image to the gallery, emits on _onSaved and then schedules the interstitial handling with
 * 1800 ms. share logs the target app, exports the image and emits the result on _onExport.
 */
package com.selvetor.citrus.ui.share.enhance

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selvetor.citrus.entity.ExportItem
import com.selvetor.citrus.entity.ProcessedImage
import com.selvetor.citrus.ui.share.base.BaseShareViewModel
import g9.ShareTarget
import com.github.terrakok.cicerone.Router
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import o9.AppInteractor
import o9.PhotoInteractor
import o9.SubscriptionInteractor
import o9.UserInteractor
import t9.FileManager
import v9.Analytics

class ShareSingleViewModel(
    router: Router,
    savedStateHandle: SavedStateHandle,
    subscriptionInteractor: SubscriptionInteractor,
    userInteractor: UserInteractor,
    photoInteractor: PhotoInteractor,
    private val fileManager: FileManager,
    appInteractor: AppInteractor
) : BaseShareViewModel(router, userInteractor, photoInteractor, subscriptionInteractor, appInteractor) {

    /**
     * Throws during construction if SHARED_PHOTO is absent from saved state.
     */
    var image: ProcessedImage = savedStateHandle["SHARED_PHOTO"]!!

    private val imageUri: Uri get() = image.uri

    override fun save() {
        viewModelScope.launch {
            delay(300L)
            coroutineScope { fileManager.saveToGallery(imageUri) }
            _onSaved.emit(Unit)
            handleInterstitialDisappearingDelayed(1800L)
        }
    }

    override fun share(target: ShareTarget) {
        // Only one export runs at a time, and extra share taps during it are dropped without
        // logging.
        if (exportJob?.isActive == true) return
        Analytics.log("event_enhance_share", mapOf("appName" to target.appName))

        exportJob = viewModelScope.launch {
            val exportUrl = coroutineScope {
                fileManager.exportFile("shared", null, imageUri)
            }
            // The single result is wrapped in a one-element list, because ExportItem takes a list
            // of results, as the batch export also passes.
            _onExport.emit(ExportItem(target, listOf(exportUrl)))
        }
    }
}
