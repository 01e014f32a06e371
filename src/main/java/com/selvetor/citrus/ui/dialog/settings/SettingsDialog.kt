/*
 * Shows the settings bottom sheet, where each button starts an action and the subscribe button
 * hides once the user is subscribed. onViewCreated fills the privacy text and sets the click
 * listeners, then observes the view model's subscription flag. The private helpers build intents
 * for email, Instagram, store links and the paywall, and give startActivity a block with a toast
 * or an in-app URL to use instead. The rating flag is recorded through the view model before the
 * store is opened.
 */
package com.selvetor.citrus.ui.dialog.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.DialogSettingsBinding
import com.selvetor.citrus.extension.setClickableSpan
import com.selvetor.citrus.extension.showToast
import com.selvetor.citrus.ui.base.BaseBottomSheetDialog
import com.selvetor.citrus.util.ClickableMovementMethod
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsDialog : Hilt_SettingsDialog<DialogSettingsBinding>() {

    private val viewModel: SettingsViewModel by viewModels()

    override fun getBinding(inflater: LayoutInflater) = DialogSettingsBinding.inflate(inflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the binding is null, no text or listener is set up.
        binding?.run {
            textPrivacy.run {
                text = createPrivacyString()
                // Clickable spans only respond to taps when the TextView has a movement method.
                movementMethod = ClickableMovementMethod
            }
            btnSubscribe.setThrottledOnClickListener { showPaywall() }
            btnFeedback.setThrottledOnClickListener { sendEmail() }
            btnFollow.setThrottledOnClickListener { openInstagram() }
            btnReview.setThrottledOnClickListener {
                // The rating is recorded before the store opens, so it is saved even if the store
                // never shows.
                viewModel.onRated()
                openMarket()
            }
        }

        // Observing with viewLifecycleOwner stops updates once the dialog's view is destroyed.
        viewModel.isSubscribed.observe(viewLifecycleOwner) { onSubscribedChanged(it) }
    }

    private fun onSubscribedChanged(subscribed: Boolean) {
        binding?.btnSubscribe?.isVisible = !subscribed
    }

    private fun sendEmail() {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps, while the
        // recipient goes in EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.settings_email_address)))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_email_subject))
            .putExtra(Intent.EXTRA_TEXT, createDeviceInfoString())

        intent.startActivity {
            showToast(R.string.error_no_email_client)
        }
    }

    private fun openInstagram() {

        // setPackage sends the intent only to the Instagram app, and the block passed to
        // startActivity opens the same URL through appActivity.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(INSTAGRAM_URL)
        ).setPackage(INSTAGRAM_PACKAGE)

        intent.startActivity { appActivity?.openUrl(INSTAGRAM_URL) }
    }

    private fun createDeviceInfoString(): String {
        return getString(
            R.string.settings_device_info,
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE
        )
    }

    private fun createPrivacyString(): SpannableString {

        val context = requireContext()

        val spannable =
            SpannableString(context.getString(R.string.settings_privacy_terms))

        // The privacy span and the terms span use the same color and differ only in which link
        // resource they open.
        spannable.setClickableSpan(
            context,
            R.string.settings_privacy,
            R.color.main_1a
        ) { openUrl(R.string.link_privacy) }

        spannable.setClickableSpan(
            context,
            R.string.settings_terms,
            R.color.main_1a
        ) { openUrl(R.string.link_terms) }

        return spannable
    }

    private fun openUrl(@StringRes linkResId: Int) {
        appActivity?.openUrl(getString(linkResId))
    }

    protected fun showPaywall() =
        Mwm.startDynamicScreen(
            requireActivity(),
            "CITR#anywhere#store"
        )

    companion object {
        private const val INSTAGRAM_PACKAGE = "com.instagram.android"
        private const val INSTAGRAM_URL = "https://instagram.com/_u/citrusai.app"
    }
}
