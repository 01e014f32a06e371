/*
 * ShareSingleFragment shows one ProcessedImage with back, home and four share controls. The image
 * passed to the second constructor is stored in the arguments under SHARED_PHOTO. A
 * ShareSingleViewModel scoped to this fragment supplies getImage() and handles every user action.
 * createViewBinding() inflates fragment_share_enhance, finds each required child view and builds
 * an m_2 binding, or throws naming the first ID that is absent. onViewCreated() then loads the
 * image's URI with Glide and wires the click handlers to the view model. getShareToast() exposes
 * binding.h for the b_2 interface and returns null whenever no binding exists.
 */
package com.selvetor.citrus.ui.share.enhance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStoreOwner;

import com.selvetor.citrus.entity.ProcessedImage;

import androidx.viewbinding.ViewBindings;

import g9.d_2;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;

import m9.m_2;
import m9.y_2;

import r9.b_2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ShareSingleFragment extends Hilt_ShareSingleFragment<m_2> implements b_2 {
    public static final Companion Companion = new Companion(null);

    private final Lazy viewModelDelegate;

    public ShareSingleFragment() {
        // The owner producer returns this fragment, so the view model lives in this fragment's own
        // ViewModelStore and not the activity's. The null factory producer makes
        // createViewModelLazy use getDefaultViewModelProviderFactory(), which the parent class
        // overrides. The view model is created on the first getValue() and reused afterwards.
        Function0<? extends Fragment> ownerProducer = () -> this;
        viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ShareSingleViewModel.class), () -> {
            return ((ViewModelStoreOwner) ownerProducer.invoke()).getViewModelStore();
        }, null);
    }

    public ShareSingleFragment(ProcessedImage image) {
        // Delegating to this() sets up the view model delegate; the no-arg constructor is the one
        // used when the system recreates the fragment, and it relies on the arguments set here.
        this();
        Intrinsics.checkNotNullParameter(image, "image");
        setArguments(androidx.core.os.BundleKt.bundleOf(new Pair(SHARED_PHOTO, image)));
    }

    @Override
    public m_2 createViewBinding(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with no parent and attachToRoot false; container is not used.
        View root = inflater.inflate(com.selvetor.citrus.R.layout.fragment_share_enhance, null, false);
        // Tracks the id being looked up so a missing view can be reported by name
        int missingId = com.selvetor.citrus.R.id_2.button_back;
        // Each step sets missingId before its lookup, so on failure it holds the first absent ID.
        // For example, if button_back is found but button_home is not, the loop stops with
        // missingId = button_home.
        ImageView buttonBack = (ImageView) ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.button_back);
        if (buttonBack != null) {
            missingId = com.selvetor.citrus.R.id_2.button_home;
            ImageView buttonHome = (ImageView) ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.button_home);
            if (buttonHome != null) {
                missingId = com.selvetor.citrus.R.id_2.image;
                ImageView image = (ImageView) ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.image);
                if (image != null) {
                    missingId = com.selvetor.citrus.R.id_2.share_facebook_btn;
                    TextView shareFacebookBtn = (TextView) ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.share_facebook_btn);
                    if (shareFacebookBtn != null) {
                        missingId = com.selvetor.citrus.R.id_2.share_instagram_btn;
                        TextView shareInstagramBtn = (TextView) ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.share_instagram_btn);
                        if (shareInstagramBtn != null) {
                            missingId = com.selvetor.citrus.R.id_2.share_more_btn;
                            TextView shareMoreBtn = (TextView) ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.share_more_btn);
                            if (shareMoreBtn != null) {
                                missingId = com.selvetor.citrus.R.id_2.share_toast;
                                View shareToastView = ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.share_toast);
                                if (shareToastView != null) {
                                    // The share_toast view is wrapped in a y_2 and must be a
                                    // FrameLayout, or the cast throws ClassCastException.
                                    y_2 shareToast = new y_2((FrameLayout) shareToastView);
                                    missingId = com.selvetor.citrus.R.id_2.share_whatsapp_btn;
                                    TextView shareWhatsappBtn = (TextView) ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.share_whatsapp_btn);
                                    if (shareWhatsappBtn != null) {
                                        missingId = com.selvetor.citrus.R.id_2.title;
                                        TextView title = (TextView) ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.title);
                                        if (title != null) {
                                            missingId = com.selvetor.citrus.R.id_2.top_view;
                                            View topView = ViewBindings.findChildViewById(root, com.selvetor.citrus.R.id_2.top_view);
                                            if (topView != null) {
                                                // The layout root must be a ConstraintLayout, or
                                                // this cast throws.
                                                return new m_2((ConstraintLayout) root, buttonBack, buttonHome, image,
                                                        shareFacebookBtn, shareInstagramBtn, shareMoreBtn, shareToast,
                                                        shareWhatsappBtn, title, topView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so missingId names the first view the layout
        // lacks.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public y_2 getShareToast() {
        m_2 binding = getBinding();
        // getBinding() can be null before the view exists or after it is gone, and callers then
        // get null.
        return binding == null ? null : binding.h;
    }

    @Override
    public ShareSingleViewModel getViewModel() {
        return (ShareSingleViewModel) viewModelDelegate.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        m_2 binding = getBinding();
        if (binding != null) {
            // get(this) ties the Glide request to this fragment's lifecycle; getContext() returns
            // the wrapper from the parent class.
            com.bumptech.glide.Glide.getRetriever(getContext()).get(this).load(getViewModel().getImage().getUri()).into(binding.d);
            // Back and home only forward to the view model, which decides what navigation follows.
            binding.b.setOnClickListener((v) -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                getViewModel().back();
            });
            binding.c.setOnClickListener((v) -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                getViewModel().clickHome();
            });
            TextView shareInstagramBtn = binding.f;
            Intrinsics.checkNotNullExpressionValue(shareInstagramBtn, "shareInstagramBtn");
            // Each share control is passed to p9.b_2.b with a handler that calls share() with its
            // d_2 constant (INSTAGRAM, WHATSAPP, FACEBOOK or OTHER) and returns Unit.
            p9.b_2.b(shareInstagramBtn, 0L, () -> {
                getViewModel().share(d_2.INSTAGRAM);
                return Unit.INSTANCE;
            }, 1);
            TextView shareWhatsappBtn = binding.i;
            Intrinsics.checkNotNullExpressionValue(shareWhatsappBtn, "shareWhatsappBtn");
            p9.b_2.b(shareWhatsappBtn, 0L, () -> {
                getViewModel().share(d_2.WHATSAPP);
                return Unit.INSTANCE;
            }, 1);
            TextView shareFacebookBtn = binding.e;
            Intrinsics.checkNotNullExpressionValue(shareFacebookBtn, "shareFacebookBtn");
            p9.b_2.b(shareFacebookBtn, 0L, () -> {
                getViewModel().share(d_2.FACEBOOK);
                return Unit.INSTANCE;
            }, 1);
            TextView shareMoreBtn = binding.g;
            Intrinsics.checkNotNullExpressionValue(shareMoreBtn, "shareMoreBtn");
            p9.b_2.b(shareMoreBtn, 0L, () -> {
                getViewModel().share(d_2.OTHER);
                return Unit.INSTANCE;
            }, 1);
        }
    }

    /**
     * Holds no members; the DefaultConstructorMarker constructor just delegates to the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Bundle key under which the constructor stores the ProcessedImage in the fragment's
     * arguments.
     */
    public static final String SHARED_PHOTO = "SHARED_PHOTO";
}
