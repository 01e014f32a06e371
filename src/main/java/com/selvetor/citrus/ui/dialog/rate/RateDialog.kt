/*
 * A rating dialog whose button records the rating, opens the market and closes without state
 * checks. About 300 ms after the view is created, the burst icon springs up in scale and fades in.
 */
package com.selvetor.citrus.ui.dialog.rate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.selvetor.citrus.databinding.DialogRateBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RateDialog : Hilt_RateDialog<DialogRateBinding>() {

    private val viewModel by viewModels<RateViewModel>()

    override fun getBinding(inflater: LayoutInflater): DialogRateBinding {
        return DialogRateBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.btnRate?.setOnClickListener {
            viewModel.onRated()
            openMarket()
            // Allowing state loss lets the dialog close even after the host's state has been
            // saved.
            dismissAllowingStateLoss()
        }

        binding?.imageBurst?.let { icon ->
            icon.postDelayed({
                // Runs only if binding still held the icon when the view was created.
                animateSpring(icon)

            }, 300L)
        }
    }

    private fun animateSpring(view: View) {
        // The spring target is 1 + 0.375 = 1.375 times the normal size on both axes.
        val scaleUpFactor = .375f
        val springForce = SpringForce(1f + scaleUpFactor)
            .setStiffness(SpringForce.STIFFNESS_LOW)
            .setDampingRatio(SpringForce.DAMPING_RATIO_HIGH_BOUNCY)

        val animX = createSpringAnimation(view, SpringAnimation.SCALE_X, springForce)
        val animY = createSpringAnimation(view, SpringAnimation.SCALE_Y, springForce)

        // X and Y use the same spring and start together, so the icon scales evenly.
        animX.start()
        animY.start()

        // Alongside the spring, the icon fades to full opacity over 300 ms with an ease-out curve.
        view
            .animate()
            .setDuration(300)
            .setInterpolator(FastOutSlowInInterpolator())
            .alpha(1f)
    }

    private fun createSpringAnimation(
        view: View,
        property: DynamicAnimation.ViewProperty,
        springForce: SpringForce
    ): SpringAnimation {
        return SpringAnimation(view, property)
            .setSpring(springForce)
            .setMinValue(1f)
            .setMaxValue(1.5f)
    }

}
