/*
 * Shows a batch of processed images with WhatsApp, Facebook and generic share buttons. The
 * secondary constructor stores the images in the arguments bundle under SHARED_PHOTOS, and
 * onViewCreated reads them back into a ShareBatchAdapter, so the fragment must be created with
 * that constructor or requireArguments throws. createViewBinding builds the l_2 binding by hand,
 * looking up each required child in a fixed order and failing with the id of the first one absent.
 * Clicks on back, home and the three share buttons go straight to the view model, which chooses
 * the action from the network constant passed in.
 */
package com.selvetor.citrus.ui.share.batch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.selvetor.citrus.R
import com.selvetor.citrus.entity.ProcessedImage
import dagger.hilt.android.AndroidEntryPoint
import g9.d_2
import m9.l_2
import m9.y_2
import p9.b as clickThrottle
import r9.b_2

@AndroidEntryPoint
class ShareBatchFragment() : Hilt_ShareBatchFragment<l_2>(), b_2 {

    companion object {
        const val SHARED_PHOTOS = "SHARED_PHOTOS"
    }

    override val viewModel: ShareBatchViewModel by viewModels()

    /**
     * Copying into an ArrayList puts the images into the bundle as a parcelable list, which is how
     * onViewCreated reads them back; the no-argument constructor is what the framework uses when
     * recreating the fragment, and the arguments come back with it.
     */
    constructor(images: List<ProcessedImage>) : this() {
        arguments = bundleOf(
            SHARED_PHOTOS to ArrayList(images)
        )
    }

    /**
     * Returns null whenever the binding is null.
     */
    override fun getShareToast(): y_2? = binding?.shareToast
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): l_2 {
        // Inflated without a parent, so the container passed in is not used for layout parameters.
        val view = inflater.inflate(R.layout.fragment_share_batch, null, false)
        // Tracks the id of the first required child that is missing
        var missingId = R.id.button_back
        val buttonBack = ViewBindings.findChildViewById<ImageView>(view, R.id.button_back)
        if (buttonBack != null) {
            missingId = R.id.button_home
            val buttonHome = ViewBindings.findChildViewById<ImageView>(view, R.id.button_home)
            if (buttonHome != null) {
                missingId = R.id.imagesContainer
                val imagesContainer = ViewBindings.findChildViewById<RecyclerView>(view, R.id.imagesContainer)
                if (imagesContainer != null) {
                    missingId = R.id.share_facebook_btn
                    val shareFacebookBtn = ViewBindings.findChildViewById<TextView>(view, R.id.share_facebook_btn)
                    if (shareFacebookBtn != null) {
                        missingId = R.id.share_more_btn
                        val shareMoreBtn = ViewBindings.findChildViewById<TextView>(view, R.id.share_more_btn)
                        if (shareMoreBtn != null) {
                            missingId = R.id.share_toast
                            val shareToastView = ViewBindings.findChildViewById<View>(view, R.id.share_toast)
                            if (shareToastView != null) {
                                // The share_toast child must be a FrameLayout; any other view type
                                // throws ClassCastException here instead of the missing-view
                                // exception.
                                val shareToast = y_2(shareToastView as FrameLayout)
                                missingId = R.id.share_whatsapp_btn
                                val shareWhatsappBtn = ViewBindings.findChildViewById<TextView>(view, R.id.share_whatsapp_btn)
                                if (shareWhatsappBtn != null) {
                                    missingId = R.id.title
                                    val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                                    if (title != null) {
                                        missingId = R.id.top_view
                                        val topView = ViewBindings.findChildViewById<View>(view, R.id.top_view)
                                        if (topView != null) {
                                            return l_2(
                                                view as ConstraintLayout, buttonBack, buttonHome, imagesContainer,
                                                shareFacebookBtn, shareMoreBtn, shareToast, shareWhatsappBtn, title, topView
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the binding is null, no adapter or listeners are set, but super.onViewCreated still
        // runs.
        binding?.apply {
            imagesContainer.adapter =
                ShareBatchAdapter(requireArguments().getParcelableArrayList<ProcessedImage>(SHARED_PHOTOS) as List<ProcessedImage>)

            imagesContainer.addItemDecoration(
                BatchItemDecoration(
                    requireContext()
                )
            )

            buttonBack.setOnClickListener { viewModel.back() }
            buttonHome.setOnClickListener { viewModel.clickHome() }

            // The three share buttons differ only in the d_2 constant passed to share.
            shareWhatsappBtn.clickThrottle {
                viewModel.share(d_2.WHATSAPP)
            }

            shareFacebookBtn.clickThrottle {
                viewModel.share(d_2.FACEBOOK)
            }

            shareMoreBtn.clickThrottle {
                viewModel.share(d_2.OTHER)
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
