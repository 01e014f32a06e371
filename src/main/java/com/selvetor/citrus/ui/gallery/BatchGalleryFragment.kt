/*
 * Shows a batch gallery screen on top of the base gallery fragment, hiding its back button and
 * inflating an extra batch layout. The inflate listener set in onCreateView binds that layout and
 * wires its buttons and list to the view model, so it must be registered before inflate() runs in
 * onViewCreated. Each emission of batchItems then refreshes the counter, the Next button and the
 * adapter.
 */
package com.selvetor.citrus.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.LayoutGalleryBatchBinding
import com.selvetor.citrus.ui.gallery.adapter.BatchAdapter
import com.selvetor.citrus.ui.gallery.adapter.BatchItem
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class BatchGalleryFragment : Hilt_BatchGalleryFragment() {

    override val viewModel: BatchGalleryViewModel by viewModels()

    private val batchAdapter: BatchAdapter by lazy { BatchAdapter(viewModel::deselectImage) }
    /**
     * Cleared in onDestroyView so the inflated views are not held after the fragment's view is
     * gone.
     */
    private var layoutBatchBinding: LayoutGalleryBatchBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Must be set before layoutBatch.inflate() in onViewCreated; otherwise the batch binding
        // stays null and the counter is never updated.
        binding?.layoutBatch?.setOnInflateListener { _, v ->
            layoutBatchBinding = LayoutGalleryBatchBinding.bind(v).apply {
                onInflate(this)
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        layoutBatchBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            btnBack.isVisible = false
            layoutBatch.inflate()
        }

        observe(viewModel.batchItems) { updateBatchItems(it) }
    }


    private fun onInflate(binding: LayoutGalleryBatchBinding) {
        binding.apply {
            btnBack.setOnClickListener { viewModel.exit() }
            btnNext.setThrottledOnClickListener { viewModel.proceed() }

            listBatch.setHasFixedSize(true)
            listBatch.adapter = batchAdapter
        }
    }

    private fun updateBatchItems(items: List<BatchItem>) {
        // If the batch layout is not bound yet, only the counter is skipped; the adapter still
        // receives the items.
        layoutBatchBinding?.let { updateBatchCount(it, items) }

        batchAdapter.updateItems(items)
    }

    private fun updateBatchCount(binding: LayoutGalleryBatchBinding, items: List<BatchItem>) {
        // Counter and Next show only when at least one Image item exists; the counter uses
        // items.size, which counts every item, not just images.
        val hasImages = items.any { it is BatchItem.Image }

        binding.apply {
            if (hasImages) {
                textCount.text = getString(
                    R.string.gallery_batch_counter,
                    items.size,
                    5
                )
            }
            textCount.isVisible = hasImages
            btnNext.isVisible = hasImages
        }
    }
}
