/*
 * Shows the onboarding layout and, on a click of its proceed button, hands off to the view model,
 * which is created through the Hilt factory of its base class.
 */
package com.selvetor.citrus.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import com.selvetor.citrus.databinding.FragmentOnboardingBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OnboardingFragment : Hilt_OnboardingFragment<FragmentOnboardingBinding>() {

    override val viewModel: OnboardingViewModel by viewModels()

    override fun getBinding(inflater: LayoutInflater) = FragmentOnboardingBinding.inflate(inflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe calls skip wiring the listener if the binding or button is null.
        binding?.btnProceed?.setThrottledOnClickListener { viewModel.proceed() }
    }
}
