/*
 * Shared base for gallery screens that list device images sized for four per row, with an album
 * picker above the list. Subclasses supply the view model, the image adapter and the views;
 * onCreateView wires them up, and the view model's flows then drive the UI through collect. Image
 * pages arrive as GalleryPage values: offset zero replaces the list, and any other offset appends
 * to it. Scrolling near the end asks for the next page. Storage permission is checked on each
 * resume and requested from the placeholder button, with a fallback to the app settings screen.
 */
package com.selvetor.citrus.ui.gallery.image.base

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.selvetor.citrus.R
import com.selvetor.citrus.ui.base.BaseFragment
import com.selvetor.citrus.ui.gallery.LibraryItemDecoration
import com.selvetor.citrus.ui.gallery.album.GalleryAlbumAdapter
import kotlin.math.roundToInt
import m9.FileAccessPlaceholder

abstract class BaseGalleryImageFragment<VB : ViewBinding> : BaseFragment<VB>() {

    companion object {
        const val CURRENT_ALBUM_ID_KEY = "CURRENT_ALBUM_ID_KEY"
        const val SPAN_COUNT = 4
    }

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val cellPadding: Int by lazy {
        requireContext().dpToPx(4)
    }

    /**
     * Screen width minus three paddings for the gaps between four cells, split across SPAN_COUNT.
     * For example, with 1080 px width and 12 px padding: (1080 - 36) / 4 = 261.
     */
    val imageSize: Int by lazy {
        ((screenWidth() - 3.0f * cellPadding) / SPAN_COUNT).roundToInt()
    }

    /**
     * Rationale flag taken just before the permission request. The result callback compares it
     * with afterPermissionChecking to decide whether to open settings.
     */
    private var beforePermissionChecking = false
    private var afterPermissionChecking = false

    abstract val viewModel: BaseGalleryImageViewModel

    abstract val adapter: GalleryImageBaseAdapter

    private val albumsAdapter by lazy {
        GalleryAlbumAdapter(onItemClick = ::clickAlbum)
    }

    abstract val albumName: TextView?

    abstract val imagesList: RecyclerView?

    abstract val fileAccessPlaceholder: FileAccessPlaceholder?

    abstract val albumsView: RecyclerView?

    abstract fun setAlbumNameTextViewWidth(text: String)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        addScrollListener()

        fileAccessPlaceholder?.button?.apply {
            setOnClickListener {
                // Must be recorded before launch, because the rationale answer can change once the
                // user denies the request.
                beforePermissionChecking = shouldShowPermissionRationale()
                permissionRequestLauncher.launch(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                )
            }
        }
        imagesList?.let {
            it.adapter = adapter
            it.addItemDecoration(
                LibraryItemDecoration(
                    screenWidth(),
                    imageSize,
                    SPAN_COUNT
                )
            )
        }
        albumName?.setOnClickListener { viewModel.toggleAlbums() }
        albumsView?.let {
            it.adapter = albumsAdapter
        }
        return binding?.root
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so a permission granted in the settings screen takes effect
        // when the user returns.
        if (hasFileAccessPermission()) {
            hideFileAccessPlaceholder()
            viewModel.restoreGallery()
        }
    }

    override fun subscribeToViewModel() {
        collect(viewModel.albumName, ::setAlbumName, minActiveState = Lifecycle.State.RESUMED)
        collect(viewModel.galleryPage, ::addItems)
        collect(viewModel.showAlbums, ::toggleAlbums)
    }

    private fun addItems(items: BaseGalleryImageViewModel.GalleryPage) {
        val imageItems = items.images
        if (imageItems != null) {
            // Offset zero marks a fresh first page, such as after an album change. It replaces the
            // items and scrolls to the top; later pages are appended. A null image list is
            // ignored.
            if (items.offset == 0) {
                adapter.setItems(imageItems)
                imagesList?.smoothScrollToPosition(0)
            } else {
                adapter.addItems(imageItems)
            }
        }
    }

    private fun addScrollListener() {
        imagesList?.let { recyclerView ->
            recyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The cast throws if the list uses a layout manager that is not a
                    // LinearLayoutManager or a subclass of it.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    val itemsAmount = adapter.itemCount

                    // Loads when the last visible position is within SPAN_COUNT * 3 = 12 items of
                    // the end. For example, with 40 items, position 28 gives 28 + 12 = 40 >= 40.
                    // Position -1 (nothing visible) and an empty adapter never trigger a load.
                    if (lastVisibleItem >= 0 && lastVisibleItem + SPAN_COUNT * 3 >= itemsAmount &&
                        itemsAmount > 0
                    ) {
                        viewModel.loadNewPage()
                    }
                }
            })
        }
    }

    private fun clickAlbum(position: Int) {
        viewModel.albumSelected(position)
    }

    //region permissions
    private val permissionRequestLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val notGranted = !(permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true &&
                    permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == true)
            // Access counts as granted only if both entries are true. A missing entry counts as
            // denied.
            if (notGranted) {
                afterPermissionChecking = shouldShowPermissionRationale()
                // The system no longer shows the dialog, so send the user to the app settings
                if (!beforePermissionChecking && !afterPermissionChecking &&
                    !hasFileAccessPermission()
                ) {
                    openSettings()
                }
            } else {
                // After a grant, restartGallery is called, whereas onResume calls restoreGallery.
                hideFileAccessPlaceholder()
                viewModel.restartGallery()
            }
        }

    private fun hideFileAccessPlaceholder() {
        // Hiding the placeholder also reveals the album name.
        fileAccessPlaceholder?.root?.isGone = true
        albumName?.isVisible = true
    }

    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI points the details screen at this app.
        val uri = Uri.fromParts("package", context?.packageName, null)
        intent.data = uri
        startActivity(intent)
    }
    //endregion

    //region albums
    private fun setAlbumName(name: String?) {
        // A null name falls back to the recent-album label. The width is set before the text.
        val title = name ?: getString(R.string.gallery_album_recent)
        setAlbumNameTextViewWidth(title)
        albumName?.text = title
    }

    private fun toggleAlbums(state: BaseGalleryImageViewModel.AlbumsState?) {
        // A null state is treated as hidden, with a down chevron.
        albumsView?.isVisible = state?.albumsShown == true
        val icon = if (state?.albumsShown == true) {
            R.drawable.ic_chevron_up
        } else {
            R.drawable.ic_chevron_down
        }
        albumName?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(requireContext(), icon),
            null
        )
        // The album list is replaced only when the state carries albums.
        state?.albums?.let { albumsAdapter.setItems(it) }
    }
    //endregion
}
