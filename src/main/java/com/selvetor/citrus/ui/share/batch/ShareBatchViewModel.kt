/*
 * Saves or exports a list of processed images handed over through saved state, and reports each
 * outcome on flows inherited from the base share view model. save copies every image to the
 * gallery in order, then emits once on _onSaved. share exports every image and emits all results
 * together with the chosen target.
 */
package com.selvetor.citrus.ui.share.batch

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selvetor.citrus.entity.ExportItem
import com.selvetor.citrus.entity.ProcessedImage
import com.selvetor.citrus.ui.share.base.BaseShareViewModel
import g9.ShareTarget
import com.github.terrakok.cicerone.Router
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import o9.AppInteractor
import o9.PhotoInteractor
import o9.SubscriptionInteractor
import o9.UserInteractor
import t9.FileManager
import v9.Analytics

@HiltViewModel
class ShareBatchViewModel @Inject constructor(
    router: Router,
    savedStateHandle: SavedStateHandle,
    userInteractor: UserInteractor,
    subscriptionInteractor: SubscriptionInteractor,
    photoInteractor: PhotoInteractor,
    private val fileManager: FileManager,
    appInteractor: AppInteractor
) : BaseShareViewModel(router, userInteractor, photoInteractor, subscriptionInteractor, appInteractor) {

    /**
     * A missing SHARED_PHOTOS entry throws here, while the view model is being constructed.
     */
    var images: List<ProcessedImage> = savedStateHandle["SHARED_PHOTOS"]!!

    /**
     * Recomputed on each read, so reassigning images changes what later save and share calls use.
     */
    private val imagesUri: List<Uri> get() = images.map { it.uri }

    override fun save() {
        viewModelScope.launch {
            delay(300L)
            coroutineScope {
                imagesUri.forEach { fileManager.saveToGallery(it) }
            }
            _onSaved.emit(Unit)
            handleInterstitialDisappearingDelayed(1800L)
        }
    }

    override fun share(target: ShareTarget) {
        // While an earlier export is still running, a repeated share call does nothing, and the
        // analytics event is skipped too.
        if (exportJob?.isActive == true) return
        Analytics.log("event_batch_share", mapOf("appName" to target.appName))

        exportJob = viewModelScope.launch {
            val exportUrls = coroutineScope {
                // Results keep the order of images: three images give three results, first to
                // last.
                imagesUri.map { fileManager.exportFile("shared", null, it) }
            }
            _onExport.emit(ExportItem(target, exportUrls))
        }
    }
}
