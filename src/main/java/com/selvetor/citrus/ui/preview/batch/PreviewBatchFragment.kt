/*
 * Shows a batch of gallery images as a strip of thumbnails next to the shared preview screen, and
 * offers a popup to share them all or one at a time. Each view-model flow is collected in
 * onViewCreated and routed to the adapter or to the popup. Pressing next shows the shadow and
 * calls nextClicked. The resulting showPopup emission builds the popup, and later loadedImages
 * emissions update its share-all row through the captured nextPopupView. The allPhotosLoaded flag
 * decides whether tapping share-all actually shares, and it mirrors the loading state of the
 * latest BatchData.
 */
package com.selvetor.citrus.ui.preview.batch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selvetor.citrus.R
import com.selvetor.citrus.entity.GalleryImage
import com.selvetor.citrus.ui.interactiveimage.InteractiveImage
import com.selvetor.citrus.ui.preview.SelectedImage
import com.selvetor.citrus.ui.preview.batch.PreviewBatchViewModel.BatchData
import e.ViewUtils
import e.popupMenu
import k4.PopupMenu
import m9.FragmentPreviewBatchBinding
import m9.ViewLoadingPreviewBinding

class PreviewBatchFragment() : Hilt_PreviewBatchFragment() {

    companion object {
        /**
         * Arguments key holding the list of BatchImage built by the secondary constructor.
         */
        const val BATCH_PHOTOS = "BATCH_PHOTOS"
    }

    override val viewModel by viewModels<PreviewBatchViewModel>()

    override val root: ConstraintLayout? get() = binding?.root
    override val anchorForBackPopup: View? get() = binding?.anchorForBackPopup
    override val title: TextView? get() = binding?.title
    override val buttonBack: ImageView? get() = binding?.buttonBack
    override val buttonNext: ImageView? get() = binding?.buttonNext
    override val shadow: View? get() = binding?.shadow
    override val image: InteractiveImage? get() = binding?.image
    override val viewLoadingPreview: ViewLoadingPreviewBinding? get() = binding?.viewLoadingPreview

    /**
     * A quarter of the screen width: a 1080-pixel-wide screen gives 270-pixel thumbnails.
     */
    private val imageSize: Int by lazy {
        ViewUtils.getScreenWidth(this) / 4
    }

    private val adapter: PreviewBatchAdapter by lazy {
        PreviewBatchAdapter(
            onImageClick = ::selectImage,
            onRetryClick = viewModel::retry,
            imageSize = imageSize
        )
    }

    private var nextPopup: PopupMenu? = null
    /**
     * Share-all row view captured when the popup binds, so later loading updates can restyle it in
     * place.
     */
    private var nextPopupView: View? = null
    private var allPhotosLoaded: Boolean = false

    /**
     * Only the id and uri of each gallery image are kept. They go into arguments so they survive
     * the fragment being recreated through the no-argument constructor.
     */
    constructor(batchImages: List<GalleryImage>) : this() {
        val items = batchImages.map { BatchImage(it.id, it.uri, null, 0) }
        arguments = bundleOf(BATCH_PHOTOS to items)
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPreviewBatchBinding =
        FragmentPreviewBatchBinding.inflate(inflater)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The shadow stays up until showNextPopup finds nothing loaded or the popup is dismissed.
        buttonNext?.setOnClickListener {
            binding?.shadow?.visibility = View.VISIBLE
            viewModel.nextClicked()
        }
        binding?.imageList?.also { rv ->
            rv.adapter = adapter
            // With no item animator, frequent thumbnail updates are applied without change
            // animations.
            rv.itemAnimator = null
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        collect(viewModel.batchImages, ::batchImagesLoaded)
        collect(viewModel.selectedImage, ::onImageSelected)
        collect(viewModel.updatedImage, ::onImageUpdated)
        collect(viewModel.showPopup, ::showNextPopup)
        collect(viewModel.loadedImages, ::updateNextPopup)
    }

    override fun onProcessingDone(isDone: Boolean?) {
        // A null result is ignored, so the thumbnail list stays hidden until processing reports
        // done or not done.
        if (isDone == null) return
        binding?.imageList?.isVisible = true
        super.onProcessingDone(isDone)
    }

    /**
     * Before any popup has been bound, this only updates the flag; afterwards it also restyles the
     * row and progress bar.
     */
    private fun updateNextPopup(data: BatchData) {
        allPhotosLoaded = !data.loading
        nextPopupView?.findViewById<TextView>(R.id.share_all)?.apply { updateInfo(this, data) }
        nextPopupView?.findViewById<ProgressBar>(R.id.progress)?.isInvisible = !data.loading
    }

    private fun batchImagesLoaded(batchImages: List<BatchImage>?) {
        batchImages ?: return
        adapter.setItems(batchImages)
    }

    private fun onImageSelected(selectedImage: SelectedImage?) {
        selectedImage ?: return
        // The adapter is refreshed only when the selection carries content.
        if (selectedImage.content != null) {
            adapter.notifyChanged()
        }
    }

    private fun onImageUpdated(pair: Pair<Int, BatchImage>?) {
        pair ?: return
        adapter.updateImage(pair.first, pair.second)
    }

    private fun selectImage(position: Int) {
        binding?.imageList?.smoothScrollToPosition(position)
        viewModel.imageClicked(position)
    }

    private fun showNextPopup(data: BatchData) {
        // With zero loaded images no popup appears, and the shadow shown by the next button is
        // hidden again.
        if (data.loadedImagesCount <= 0) {
            binding?.shadow?.isVisible = false
            return
        }
        // Any earlier popup is dismissed first, so repeated emissions never stack popups.
        nextPopup?.dismiss()
        nextPopup = createNextPopup(data)?.also {
            it.show(requireContext(), binding!!.anchorForNextPopup)
        }
        nextPopup?.onDismiss {
            binding?.shadow?.isVisible = false
        }
    }

    private fun createNextPopup(data: BatchData): PopupMenu? {
        // The flag is reset from this data, because the popup may be created before any
        // loadedImages emission arrives.
        allPhotosLoaded = !data.loading
        return binding?.let {
            popupMenu {
                style = R.style.Widget_MPM_Menu_Dark_CustomBackground
                section {
                    customItem {
                        // Stays open until every photo has loaded and sharing starts
                        dismissOnSelect = false
                        layoutResource = R.layout.popup_item_next_share_all
                        // Binding records the row view and styles it from the data that built the
                        // popup.
                        onBind = { view ->
                            nextPopupView = view
                            updateInfo(view.findViewById<TextView>(R.id.share_all), data)
                            view.findViewById<ProgressBar>(R.id.progress).isInvisible = !data.loading
                        }
                        onClick {
                            // While images are still loading the tap does nothing and the popup
                            // stays open.
                            if (allPhotosLoaded) {
                                viewModel.shareAll()
                                nextPopup?.dismiss()
                            }
                        }
                    }
                    // The share-single item keeps the default dismiss-on-select behaviour.
                    customItem {
                        layoutResource = R.layout.popup_item_next_share_single
                        onClick {
                            viewModel.shareSingle()
                        }
                    }
                }
            }
        }
    }

    /**
     * With 3 images loaded and loading still true, the text shows 3, the row is disabled and drawn
     * at half opacity.
     */
    private fun updateInfo(textView: TextView, data: BatchData) {
        textView.apply {
            text = getString(R.string.preview_popup_share_all, data.loadedImagesCount)
            isEnabled = !data.loading
            alpha = if (!data.loading) 1f else 0.5f
        }
    }
}
