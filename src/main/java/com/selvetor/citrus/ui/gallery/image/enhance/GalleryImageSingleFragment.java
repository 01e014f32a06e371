/*
 * Builds a gallery screen from one layout: an album title, album and image lists, a file-access
 * placeholder, and back and camera buttons. It binds and checks those views, hands them to its
 * base class through overridden getters, and sends button clicks to a shared view model. The view
 * model comes lazily from this fragment's own store. The image adapter is also built lazily, on
 * first use, from that view model and the base class's image size, so both must first be read
 * while the fragment is attached. setAlbumNameTextViewWidth narrows the title so that it fits
 * between the two buttons.
 */
package com.selvetor.citrus.ui.gallery.image.enhance;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.RecyclerView;

import com.selvetor.citrus.R;

import androidx.viewbinding.ViewBindings;

import e.c_2;
import androidx.core.os.BundleKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import m9.g_2;
import m9.u_2;

import p6.t_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class GalleryImageSingleFragment extends Hilt_GalleryImageSingleFragment {

    private final Lazy viewModel;

    private final Lazy adapter;

    public GalleryImageSingleFragment() {
        FragmentOwnerProvider ownerProducer = new FragmentOwnerProvider(this);
        // FragmentOwnerProvider feeds FragmentViewModelStoreProvider, so the store is this
        // fragment's own. The null factory producer leaves the fragment's default factory in use,
        // which the Hilt base class overrides. Nothing is created until getViewModel first calls
        // getValue.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EnhanceGalleryImageViewModel.class), new FragmentViewModelStoreProvider(ownerProducer), null);

        final class AdapterInitializer extends Lambda<GalleryImageEnhanceAdapter> implements kotlin.jvm.functions.Function0<GalleryImageEnhanceAdapter> {

            public AdapterInitializer() {
                super(0);
            }

            @Override
            public final GalleryImageEnhanceAdapter invoke() {
                // Runs once, on the first getAdapter call, so the view model and getImageSize are
                // read at that point, not at construction. The SelectImageFunction callback passes
                // each chosen image to the view model's selectImage.
                return new GalleryImageEnhanceAdapter(null, new SelectImageFunction(GalleryImageSingleFragment.this.getViewModel()),
                        GalleryImageSingleFragment.this.getImageSize(), 1, null);
            }
        }

        this.adapter = LazyKt.lazy(new AdapterInitializer());
    }

    public GalleryImageSingleFragment(int albumId) {
        // Calling the no-argument constructor first makes sure both lazy fields exist before the
        // arguments are set.
        this();
        // Stores the album id as a boxed Integer under CURRENT_ALBUM_ID_KEY, replacing any
        // arguments bundle set before.
        setArguments(BundleKt.bundleOf(new Pair("CURRENT_ALBUM_ID_KEY", Integer.valueOf(albumId))));
    }

    // Entry points for the click listeners set up in onCreateView
    public static void e(GalleryImageSingleFragment fragment, View view) {
        onCreateView$lambda_2$lambda_1(fragment, view);
    }

    public static void f(GalleryImageSingleFragment fragment, View view) {
        onCreateView$lambda_2$lambda_0(fragment, view);
    }

    /**
     * Click handler that sends the back action to the view model. A null fragment makes
     * checkNotNullParameter throw before the view model is touched.
     */
    private static final void onCreateView$lambda_2$lambda_0(GalleryImageSingleFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getViewModel().back();
    }

    /**
     * Click handler that asks the view model to open the camera, with the same null check as the
     * back handler.
     */
    private static final void onCreateView$lambda_2$lambda_1(GalleryImageSingleFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getViewModel().openCamera();
    }

    @Override
    public final g_2 createViewBinding(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The container is ignored and attachToRoot is false, so the root comes back detached for
        // the fragment framework to add.
        View view = inflater.inflate(R.layout.fragment_gallery_single_image, (ViewGroup) null, false);
        // id always holds the ID currently being looked up. Lookups stop at the first null, so the
        // exception below names the first missing view.
        int id = R.id_2.album_name;
        TextView albumName = (TextView) ViewBindings.findChildViewById(view, R.id_2.album_name);
        if (albumName != null) {
            id = R.id_2.albums_list;
            RecyclerView albumsList = (RecyclerView) ViewBindings.findChildViewById(view, R.id_2.albums_list);
            if (albumsList != null) {
                id = R.id_2.button_back;
                ImageView buttonBack = (ImageView) ViewBindings.findChildViewById(view, R.id_2.button_back);
                if (buttonBack != null) {
                    id = R.id_2.button_camera;
                    ImageView buttonCamera = (ImageView) ViewBindings.findChildViewById(view, R.id_2.button_camera);
                    if (buttonCamera != null) {
                        id = R.id_2.file_access_placeholder;
                        View placeholderView = ViewBindings.findChildViewById(view, R.id_2.file_access_placeholder);
                        if (placeholderView != null) {
                            u_2 placeholder = u_2.a(placeholderView);
                            id = R.id_2.image_list;
                            RecyclerView imageList = (RecyclerView) ViewBindings.findChildViewById(view, R.id_2.image_list);
                            if (imageList != null) {
                                // The root must be a ConstraintLayout, or this cast throws
                                // ClassCastException.
                                return new g_2((ConstraintLayout) view, albumName, albumsList, buttonBack, buttonCamera, placeholder, imageList);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final GalleryImageEnhanceAdapter getAdapter() {
        return (GalleryImageEnhanceAdapter) this.adapter.getValue();
    }

    @Override
    public final TextView getAlbumName() {
        // Each view getter returns null instead of throwing whenever getBinding returns null.
        g_2 b = (g_2) getBinding();
        return b == null ? null : b.b;
    }

    @Override
    public final RecyclerView getAlbumsView() {
        g_2 b = (g_2) getBinding();
        return b == null ? null : b.c;
    }

    @Override
    public final u_2 getFileAccessPlaceholder() {
        g_2 b = (g_2) getBinding();
        return b == null ? null : b.f;
    }

    @Override
    public final RecyclerView getImagesList() {
        g_2 b = (g_2) getBinding();
        return b == null ? null : b.g;
    }

    @Override
    public final EnhanceGalleryImageViewModel getViewModel() {
        return (EnhanceGalleryImageViewModel) this.viewModel.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The binding is read only after the super call returns.
        super.onCreateView(inflater, container, savedInstanceState);
        g_2 b = (g_2) getBinding();
        if (b != null) {
            // Checks the android.hardware.camera.any feature: if the device has no camera of any
            // kind, the camera button is set to GONE (8); otherwise it is set to VISIBLE (0).
            boolean hasCamera = requireContext().getPackageManager().hasSystemFeature("android.hardware.camera.any");
            ImageView imageView = b.e;
            Intrinsics.checkNotNullExpressionValue(imageView, "buttonCamera");
            imageView.setVisibility(hasCamera ? 0 : 8);
            // Both listeners are the same class, built with this fragment and a different index
            // for each button.
            b.d.setOnClickListener(new a_2(this, 0));
            b.e.setOnClickListener(new a_2(this, 1));
        }
        g_2 b2 = (g_2) getBinding();
        // The root is the value returned for the fragment's view, and it is null when there is no
        // binding.
        return b2 == null ? null : b2.a;
    }

    /**
     * Only ever narrows the album title, and only when the measured name would not fit; a short
     * name leaves the current width as it is.
     */
    @Override
    public final void setAlbumNameTextViewWidth(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        g_2 b = (g_2) getBinding();
        if (b != null) {
            Rect bounds = new Rect();
            // Measures the name with the title's own paint, so the result matches its font and
            // text size.
            b.b.getPaint().getTextBounds(name, 0, name.length(), bounds);
            int textWidth = bounds.width();
            // Starts from the width that c_2.i gives for this fragment. It then subtracts the back
            // button's start margin and width, the title's start margin, and the camera button's
            // width and end margin. A margin counts only when its layout params are
            // MarginLayoutParams.
            int screenWidth = c_2.i(this);
            ImageView imageView = b.d;
            Intrinsics.checkNotNullExpressionValue(imageView, "buttonBack");
            android.view.ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                screenWidth -= ((ViewGroup.MarginLayoutParams) layoutParams).getMarginStart();
            }
            // getWidth returns 0 before layout, so calling this earlier treats the buttons as
            // taking no room.
            int widthAfterBack = screenWidth - b.d.getWidth();
            TextView textView = b.b;
            Intrinsics.checkNotNullExpressionValue(textView, "albumName");
            android.view.ViewGroup.LayoutParams layoutParams1 = textView.getLayoutParams();
            if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
                widthAfterBack -= ((ViewGroup.MarginLayoutParams) layoutParams1).getMarginStart();
            }
            int widthAfterCamera = widthAfterBack - b.e.getWidth();
            ImageView imageView1 = b.e;
            Intrinsics.checkNotNullExpressionValue(imageView1, "buttonCamera");
            android.view.ViewGroup.LayoutParams layoutParams2 = imageView1.getLayoutParams();
            if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                widthAfterCamera -= ((ViewGroup.MarginLayoutParams) layoutParams2).getMarginEnd();
            }
            // Example: 1080 minus 16 (back margin), 96 (back width), 8 (title margin), 96 (camera
            // width) and 16 (camera margin) leaves 848. The value t_2.Q returns for 16 is then
            // subtracted. Any wider text sets the title to that result, truncated to an int.
            float f = ((float) widthAfterCamera) - t_2.Q(16);
            if (((float) textWidth) > f) {
                b.b.setWidth((int) f);
            }
        }
    }
}
