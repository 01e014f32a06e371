/*
 * Drives the home screen: its buttons call into HomeViewModel or open the settings dialog and
 * paywall, and its observers of the view model's LiveData update the ad banner, pro label and
 * subscription button. Bottom and top views take margins from the navigation and status bar
 * insets. Observers are registered in onViewCreated after the binding is in place, and
 * onDestroyView empties the banner container.
 */
package com.selvetor.citrus.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selvetor.citrus.databinding.FragmentHomeBinding
import com.selvetor.citrus.extension.setLightSystemBars
import com.selvetor.citrus.ui.base.BaseFragment
import com.selvetor.citrus.ui.dialog.settings.SettingsDialog
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment<FragmentHomeBinding>() {
    override val viewModel: HomeViewModel by viewModels()

    override fun getBinding(inflater: LayoutInflater) = FragmentHomeBinding.inflate(inflater)

    override fun onDestroyView() {
        super.onDestroyView()

        // Runs after the base teardown; with a null binding the safe calls make this a no-op,
        // otherwise any views placed in the banner container are dropped.
        binding?.layoutBanner?.removeAllViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setLightSystemBars(false)

        binding?.apply {
            // The navigation bar height becomes this spacer's bottom margin, so content above it
            // stays clear of the system bar.
            spaceNavigation.applyInsetter {
                type(navigationBars = true) {
                    margin(bottom = true)
                }
            }

            btnBatch.setOnClickListener {
                viewModel.navigateBatch()
            }

            btnEnhance.setOnClickListener {
                viewModel.navigateEnhance()
            }

            btnSettings.applyInsetter {
                type(statusBars = true) {
                    margin(top = true)
                }
            }

            btnSettings.setThrottledOnClickListener {
                showDialog(SettingsDialog())
            }

            btnSubscription.setOnClickListener {
                showPaywall()
            }
        }

        observe(viewModel.isSubscribed) {
            onSubscribedChanged(it)
        }

        observe(viewModel.isBatchEnabled) {
            // Also written by onSubscribedChanged, so whichever LiveData emits last decides the
            // label's visibility.
            binding?.proLabel?.isVisible = !it
        }

        observe(viewModel.showPaywall) {
            showPaywall()
        }
    }

    /**
     * Subscribed: the banner is emptied and all three views hidden; not subscribed: showBanner
     * fills the container and all three are shown.
     */
    private fun onSubscribedChanged(isSubscribed: Boolean) {
        binding?.apply {
            if (isSubscribed) {
                layoutBanner.removeAllViews()
            } else {
                showBanner(layoutBanner)
            }

            layoutBanner.isVisible = !isSubscribed
            proLabel.isVisible = !isSubscribed
            btnSubscription.isVisible = !isSubscribed
        }
    }
}
