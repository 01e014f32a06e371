/*
 * Shows the app's settings as a bottom sheet: three buttons forward taps to SettingsViewModel, and
 * a line of legal text gets two tappable ranges, one for the terms of use and one for the privacy
 * policy. The view model's showToast stream is collected from onCreate. Each non-null message id
 * is shown as a long toast, and then the view model's clearFlow is called.
 */
package com.selvetor.citrus.ui.settings

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.SettingsBinding
import com.selvetor.citrus.ui.base.BaseBottomSheetFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsDialogFragment : BaseBottomSheetFragment<SettingsBinding>() {

    private val viewModel by viewModels<SettingsViewModel>()

    override val fragmentTag = "settings"

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SettingsBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing in onCreate rather than onCreateView sets the subscription up once per
        // fragment instance, not again each time the view is created.
        subscribeToEvents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SettingsBinding.inflate(inflater)
        binding?.apply {
            feedbackButton.setOnClickListener { viewModel.sendFeedback() }
            reviewButton.setOnClickListener { viewModel.writeReview() }
            followButton.setOnClickListener { viewModel.followUs() }

            val termsClickableSpan = clickableSpan {
                openUrl(R.string.terms_of_use_url)
            }
            val privacyClickableSpan = clickableSpan {
                openUrl(R.string.privacy_policy_url)
            }

            val termsOfUse = getString(R.string.terms_of_use)
            val privacyPolicy = getString(R.string.privacy_policy)

            // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpan
            // objects, so neither link would react.
            termsText.movementMethod = LinkMovementMethod()
            // Each phrase is found by its first occurrence in the combined sentence, so every
            // translation of privacy_policy_terms_of_use must contain both phrases exactly as
            // written. For example, a phrase found at index 10 with length 12 gets a span from 10
            // up to 22.
            termsText.text = SpannableString(getString(R.string.privacy_policy_terms_of_use)).apply {
                setSpan(
                    termsClickableSpan,
                    indexOf(termsOfUse),
                    indexOf(termsOfUse) + termsOfUse.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    privacyClickableSpan,
                    indexOf(privacyPolicy),
                    indexOf(privacyPolicy) + privacyPolicy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return binding?.root
    }

    private fun subscribeToEvents() {
        collect(viewModel.showToast, ::showToast)
    }

    private fun showToast(message: Int?) {
        // A null id means there is nothing to show, so neither the toast nor clearFlow runs.
        message ?: return
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        viewModel.clearFlow()
    }
}
