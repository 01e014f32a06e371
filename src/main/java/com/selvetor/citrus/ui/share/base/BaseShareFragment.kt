/*
 * Shares or saves exported images for a share screen, and shows an interstitial ad and a rate
 * dialog when the view model asks for them. On view creation it checks the gallery permission,
 * which leads to viewModel.save() when granted. It then collects four view-model streams and
 * starts loading the interstitial. Export items become FileProvider content URIs and go either to
 * one named app package or to a system chooser. Each attempt is wrapped so that success calls
 * viewModel.onShared() and a ShareException shows a toast. The interstitial is created in
 * onViewCreated and destroyed in onDestroyView, and its listener callbacks restore the window and
 * notify the view model.
 */
package com.selvetor.citrus.ui.share.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.selvetor.citrus.R
import com.selvetor.citrus.entity.ExportItem
import com.selvetor.citrus.ui.base.BaseFragment
import com.selvetor.citrus.ui.rate.RateDialogFragment
import e.hasGalleryPermission
import e.setFullScreen
import e.setStatusBarColor
import e.shouldShowGalleryPermissionRationale
import e.showDialog
import e.showMessage
import g9.ShareException
import g9.ShareTarget
import m9.ShareToast
import p9.fadeIn
import p9.fadeOut
import java.io.File

/**
 * Subclasses supply the binding, viewModel and an optional shareToast, while the fragment itself
 * receives every interstitial callback.
 */
abstract class BaseShareFragment<VB : ViewBinding> : BaseFragment<VB>(), MaxAdListener, MaxAdViewAdListener {

    companion object {

        private const val PACKAGE_FACEBOOK = "com.facebook.katana"
        private const val PACKAGE_INSTA = "com.instagram.android"
        private const val PACKAGE_WHATSAPP = "com.whatsapp"

        /**
         * Passed to FileProvider.getUriForFile for every shared file, so it has to match a
         * provider declared for this app or URI creation fails.
         */
        private const val AUTHORITY = "com.selvetor.citrus.provider"
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * activity-result registration requires, and the boolean result goes straight to
     * onPermissionResult.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult(it)
    }

    /**
     * Assigned only in createInterstitialAd, so showAd relies on onViewCreated having run first.
     */
    private lateinit var interstitialAd: MaxInterstitialAd

    abstract val viewModel: BaseShareViewModel
    abstract val shareToast: ShareToast?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every onViewCreated, so recreating the view can call viewModel.save() again when
        // permission is held.
        checkGalleryPermission()

        collect(viewModel.onSaved) {
            onSaved()
        }
        collect(viewModel.onExport, ::onExport)
        collect(viewModel.showInterstitial) {
            showAd()
        }
        collect(viewModel.showRateApp) {
            showRateApp()
        }

        // Loading starts here, and the outcome arrives through onAdLoaded or onAdLoadFailed on
        // this fragment.
        createInterstitialAd()
    }

    private fun checkGalleryPermission() {
        val lacksPermission = !hasGalleryPermission()

        if (lacksPermission) {
            // When this check is true the request is skipped and the denied path runs directly;
            // otherwise the system request is launched and its answer comes back through
            // permissionRequest.
            val hasRequestedPermissionsBefore = shouldShowGalleryPermissionRationale()
            if (hasRequestedPermissionsBefore) {
                handlePermissionsNotGranted()
            } else {
                if (!hasRequestedPermissionsBefore) {
                    permissionRequest.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        } else {
            // An already granted permission takes the same path as a granted request, so saving
            // starts at once.
            onPermissionResult(true)
        }
    }

    private fun createInterstitialAd() {
        interstitialAd = MaxInterstitialAd(getString(R.string.key_applovin_ad_interstitial), getLifecycleActivity())
        interstitialAd.setListener(this)
        interstitialAd.loadAd()
    }

    override fun onDestroyView() {
        // The guard covers a view that is destroyed before createInterstitialAd assigned the ad.
        if (::interstitialAd.isInitialized) {
            interstitialAd.destroy()
        }
        super.onDestroyView()
    }

    private fun showAd() {
        interstitialAd.showAd()
        // A black status bar and full screen are set while the ad is up, and onAdHidden undoes
        // both.
        setStatusBarColor(R.color.black)
        setFullScreen(true)
    }

    private fun showRateApp() {
        showDialog(RateDialogFragment())
    }

    private fun handlePermissionsNotGranted() {
        viewModel.handlePermissionNotGranted()
        showMessage(R.string.share_gallery_permission)
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted)
            // Saving is the only action on grant, while a denial notifies the view model and shows
            // a message.
            viewModel.save()
        else
            handlePermissionsNotGranted()
    }

    private fun onSaved() {
        // The frame fades in over 300 ms, and the posted runnable fades it out 2000 ms later;
        // shareToast is read again inside the runnable because it is nullable.
        shareToast?.frame?.let {
            it.fadeIn(300)
        }

        shareToast?.frame?.postDelayed({
            shareToast?.frame?.let {
                it.fadeOut(300)
            }
        }, 2_000)
    }

    private fun onExport(item: ExportItem) {
        val context = requireContext()

        when (item.target) {
            ShareTarget.FACEBOOK -> export(context, item.files, PACKAGE_FACEBOOK, ShareTarget.FACEBOOK, R.string.share_facebook)
            ShareTarget.INSTAGRAM -> export(context, item.files, PACKAGE_INSTA, ShareTarget.INSTAGRAM, R.string.share_instagram)
            ShareTarget.WHATSAPP -> export(context, item.files, PACKAGE_WHATSAPP, ShareTarget.WHATSAPP, R.string.share_whatsapp)
            ShareTarget.OTHER -> {
                export {
                    val uris: ArrayList<Uri> = item.files.mapTo(ArrayList()) {
                        FileProvider.getUriForFile(context, AUTHORITY, it)
                    }

                    val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    // The read grant lets the receiving app open the content URIs, and NEW_TASK is
                    // set because the activity is started from a context.
                    shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    shareIntent.type = "image/*"
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    ContextCompat.startActivity(
                        context,
                        Intent.createChooser(
                            shareIntent,
                            context.getString(R.string.share_with)
                        ),
                        null
                    )
                }
            }
        }
    }

    /**
     * Builds an intent bound to one package and checks resolveActivity first; with no match,
     * ShareException makes the wrapper toast share_no_app filled with the label, for example
     * share_whatsapp.
     */
    private fun export(context: Context, files: List<File>, packageName: String, target: ShareTarget, @StringRes labelRes: Int) {
        export(getString(R.string.share_no_app, getString(labelRes))) {
            // Instagram only receives a single image
            if (target == ShareTarget.INSTAGRAM) {
                // Only the first file is sent, and on an empty list first() throws
                // NoSuchElementException, which the wrapper does not catch.
                val uri = FileProvider.getUriForFile(context, AUTHORITY, files.first())
                val share = Intent(Intent.ACTION_SEND).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    `package` = packageName
                }
                if (context.packageManager.resolveActivity(share, 0) != null) {
                    context.startActivity(share)
                } else {
                    throw ShareException
                }
            } else {
                // Each file becomes one URI, so three exported images give a three-entry
                // EXTRA_STREAM list.
                val uris: ArrayList<Uri> = files.mapTo(ArrayList()) {
                    FileProvider.getUriForFile(context, AUTHORITY, it)
                }

                val share = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    type = "image/*"
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    `package` = packageName
                }
                if (context.packageManager.resolveActivity(share, 0) != null) {
                    context.startActivity(share)
                } else {
                    throw ShareException
                }
            }
        }
    }

    /**
     * viewModel.onShared() runs only when action returns normally, and only ShareException is
     * caught, so any other exception propagates. A null message suppresses the toast.
     */
    private fun export(message: String? = null, action: () -> Unit) {
        try {
            action()
            viewModel.onShared()
        } catch (ignored: ShareException) {
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onAdLoaded(ad: MaxAd?) {

    }

    override fun onAdDisplayed(ad: MaxAd?) {
    }

    /**
     * Restores the status bar color and windowed mode set in showAd before telling the view model
     * the ad is gone.
     */
    override fun onAdHidden(ad: MaxAd?) {
        setStatusBarColor(R.color.main2)
        setFullScreen(false)

        viewModel.handleInterstitialDisappearing()
    }

    override fun onAdClicked(ad: MaxAd?) {

    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        // Fails if the ad was never created
        interstitialAd
        // Passes true, unlike onAdHidden, so the view model can tell a failed load from an ad that
        // was shown and closed.
        viewModel.handleInterstitialDisappearing(true)
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
    }

    /**
     * These callbacks come from the ad-view listener interface and have no effect here.
     */
    override fun onAdExpanded(maxAd: MaxAd) {
    }

    override fun onAdCollapsed(maxAd: MaxAd) {
    }
}
