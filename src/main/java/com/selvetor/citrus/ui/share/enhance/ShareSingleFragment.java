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
import androidx.fragment.app.n0_2;
import androidx.lifecycle.k0_2;

import com.selvetor.citrus.entity.ProcessedImage;

import e.c_2;

import g9.d_2;

import ha.e_2;
import ha.h_2;
import ha.p_2;

import m9.m_2;
import m9.y_2;

import r9.b_2;

import sa.a_2;

import ta.f_2;
import ta.k_2;
import ta.z_2;

/**
 * Screen showing one processed image, with buttons that pass a share target to the view model.
 */
public final class ShareSingleFragment extends Hilt_ShareSingleFragment<m_2> implements b_2 {
    public static final Companion Companion = new Companion(null);

    private final e_2 viewModelDelegate;

    public ShareSingleFragment() {
        // The owner is this fragment, so the view model lives in this fragment's store and is
        // created lazily on first getValue().
        a_2<? extends Fragment> ownerProducer = () -> this;
        viewModelDelegate = n0_2.a(this, z_2.a(ShareSingleViewModel.class), () -> {
            return ((k0_2) ownerProducer.invoke()).getViewModelStore();
        }, null);
    }

    /**
     * The image goes into the arguments under SHARED_PHOTO. The no-argument constructor stays
     * available for recreation, when these arguments come back.
     */
    public ShareSingleFragment(ProcessedImage image) {
        this();
        k_2.e(image, "image");
        setArguments(e.j_2.a(new h_2(SHARED_PHOTO, image)));
    }

    @Override
    public m_2 createViewBinding(LayoutInflater inflater, ViewGroup container) {
        k_2.e(inflater, "inflater");
        // Inflated with no parent. The root is cast to ConstraintLayout later, so the layout's
        // root must be one.
        View root = inflater.inflate(com.selvetor.citrus.R.layout.fragment_share_enhance, null, false);
        // Tracks the id being looked up so a missing view can be reported by name
        int missingId = com.selvetor.citrus.R.id_2.button_back;
        // Each lookup runs only if the previous one succeeded, so only the first absent view is
        // reported.
        ImageView buttonBack = (ImageView) c_2.e(root, com.selvetor.citrus.R.id_2.button_back);
        if (buttonBack != null) {
            missingId = com.selvetor.citrus.R.id_2.button_home;
            ImageView buttonHome = (ImageView) c_2.e(root, com.selvetor.citrus.R.id_2.button_home);
            if (buttonHome != null) {
                missingId = com.selvetor.citrus.R.id_2.image;
                ImageView image = (ImageView) c_2.e(root, com.selvetor.citrus.R.id_2.image);
                if (image != null) {
                    missingId = com.selvetor.citrus.R.id_2.share_facebook_btn;
                    TextView shareFacebookBtn = (TextView) c_2.e(root, com.selvetor.citrus.R.id_2.share_facebook_btn);
                    if (shareFacebookBtn != null) {
                        missingId = com.selvetor.citrus.R.id_2.share_instagram_btn;
                        TextView shareInstagramBtn = (TextView) c_2.e(root, com.selvetor.citrus.R.id_2.share_instagram_btn);
                        if (shareInstagramBtn != null) {
                            missingId = com.selvetor.citrus.R.id_2.share_more_btn;
                            TextView shareMoreBtn = (TextView) c_2.e(root, com.selvetor.citrus.R.id_2.share_more_btn);
                            if (shareMoreBtn != null) {
                                missingId = com.selvetor.citrus.R.id_2.share_toast;
                                View shareToastView = c_2.e(root, com.selvetor.citrus.R.id_2.share_toast);
                                if (shareToastView != null) {
                                    // The share_toast view must be a FrameLayout for this cast to
                                    // work.
                                    y_2 shareToast = new y_2((FrameLayout) shareToastView);
                                    missingId = com.selvetor.citrus.R.id_2.share_whatsapp_btn;
                                    TextView shareWhatsappBtn = (TextView) c_2.e(root, com.selvetor.citrus.R.id_2.share_whatsapp_btn);
                                    if (shareWhatsappBtn != null) {
                                        missingId = com.selvetor.citrus.R.id_2.title;
                                        TextView title = (TextView) c_2.e(root, com.selvetor.citrus.R.id_2.title);
                                        if (title != null) {
                                            missingId = com.selvetor.citrus.R.id_2.top_view;
                                            View topView = c_2.e(root, com.selvetor.citrus.R.id_2.top_view);
                                            if (topView != null) {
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
        // Names the first missing view, for example the title view's resource name when only the
        // title is absent.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public y_2 getShareToast() {
        m_2 binding = getBinding();
        // Null while no binding exists, so callers must handle a missing toast.
        return binding == null ? null : binding.h;
    }

    @Override
    public ShareSingleViewModel getViewModel() {
        return (ShareSingleViewModel) viewModelDelegate.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        k_2.e(view, "view");
        super.onViewCreated(view, savedInstanceState);
        m_2 binding = getBinding();
        // All image loading and click wiring is skipped when there is no binding.
        if (binding != null) {
            // Loads the view model's image by its uri.
            com.bumptech.glide.b_2.c(getContext()).g(this).j(getViewModel().getImage().getUri()).C(binding.d);
            // Back and home only forward to the view model; the fragment holds no navigation logic
            // itself.
            binding.b.setOnClickListener((v) -> {
                k_2.e(this, "this$0");
                getViewModel().back();
            });
            binding.c.setOnClickListener((v) -> {
                k_2.e(this, "this$0");
                getViewModel().clickHome();
            });
            TextView shareInstagramBtn = binding.f;
            k_2.d(shareInstagramBtn, "shareInstagramBtn");
            // Each share button sends exactly one fixed target, so adding a target means adding a
            // button and a block like this.
            p9.b_2.b(shareInstagramBtn, 0L, () -> {
                getViewModel().share(d_2.INSTAGRAM);
                return p_2.a;
            }, 1);
            TextView shareWhatsappBtn = binding.i;
            k_2.d(shareWhatsappBtn, "shareWhatsappBtn");
            p9.b_2.b(shareWhatsappBtn, 0L, () -> {
                getViewModel().share(d_2.WHATSAPP);
                return p_2.a;
            }, 1);
            TextView shareFacebookBtn = binding.e;
            k_2.d(shareFacebookBtn, "shareFacebookBtn");
            p9.b_2.b(shareFacebookBtn, 0L, () -> {
                getViewModel().share(d_2.FACEBOOK);
                return p_2.a;
            }, 1);
            TextView shareMoreBtn = binding.g;
            k_2.d(shareMoreBtn, "shareMoreBtn");
            p9.b_2.b(shareMoreBtn, 0L, () -> {
                getViewModel().share(d_2.OTHER);
                return p_2.a;
            }, 1);
        }
    }

    /**
     * Holds no state. The constructor taking a marker only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }
    }

    /**
     * Bundle key for the image passed to the one-argument constructor.
     */
    public static final String SHARED_PHOTO = "SHARED_PHOTO";
}
