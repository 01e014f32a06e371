/*
 * Displays one gallery image for preview on top of PreviewFragment. The image arrives in the
 * fragment arguments under ENHANCE_PHOTO. The fragment inflates its binding and exposes its views
 * to the base class through nullable getters. It then forwards Next clicks to the view model and
 * passes each non-null processingResult to showInteractiveImage. Keeping the no-argument
 * constructor lets Android recreate the fragment, which then gets the image back only from its
 * arguments.
 */
package com.selvetor.citrus.ui.preview.single

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.selvetor.citrus.databinding.FragmentPreviewSingleBinding
import com.selvetor.citrus.databinding.ViewLoadingPreviewBinding
import com.selvetor.citrus.entity.GalleryImage
import com.selvetor.citrus.ui.interactiveimage.InteractiveImage
import com.selvetor.citrus.ui.preview.ImageContent
import com.selvetor.citrus.ui.preview.PreviewFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PreviewSingleFragment() : PreviewFragment<FragmentPreviewSingleBinding, PreviewSingleViewModel>() {
    override val viewModel: PreviewSingleViewModel by viewModels()

    /**
     * The image goes into arguments rather than a field, so it survives recreation through the
     * no-argument constructor.
     */
    constructor(image: GalleryImage) : this() {
        arguments = bundleOf(
            ENHANCE_PHOTO to image
        )
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPreviewSingleBinding = FragmentPreviewSingleBinding.inflate(inflater)

    /**
     * Each getter reads binding when called, so it yields null whenever binding is null.
     */
    override val root: ConstraintLayout? get() = binding?.root
    override val anchorForBackPopup: View? get() = binding?.anchorForBackPopup
    override val shadow: View? get() = binding?.shadow
    override val title: TextView? get() = binding?.title
    override val buttonBack: ImageView? get() = binding?.buttonBack
    override val buttonNext: ImageView? get() = binding?.buttonNext
    override val image: InteractiveImage? get() = binding?.image
    override val viewLoadingPreview: ViewLoadingPreviewBinding? get() = binding?.viewLoadingPreview

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is read only after the super call. If it is still null, the click listener is
        // skipped and null is returned as the view.
        super.onCreateView(inflater, container, savedInstanceState)

        binding?.buttonNext?.setOnClickListener {
            viewModel.nextClicked()
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection starts here, once the view exists, so results are not rendered before the
        // image view is available.
        collect(
            viewModel.processingResult,
            ::processingResult
        )
    }

    /**
     * A null result is ignored, so whatever is already displayed stays unchanged.
     */
    private fun processingResult(content: ImageContent?) {
        content?.let { showInteractiveImage(it) }
    }

    companion object {
        /**
         * This key must match the one the view model or base class uses to read the image from
         * arguments.
         */
        const val ENHANCE_PHOTO = "ENHANCE_PHOTO"
    }
}
