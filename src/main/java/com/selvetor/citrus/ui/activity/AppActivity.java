package com.selvetor.citrus.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.h0_2;

import com.android.facebook.ads;
import com.applovin.sdk.AppLovinSdk;

import ha.f_2;

import i4.i_2;

import j4.b_2;

import java.util.Objects;

import sa.a_2;

import ta.k_2;
import ta.m_2;
import ta.z_2;

public final class AppActivity extends Hilt_AppActivity {

    /**
     * Public so the members injector can assign it directly.
     */
    public i_2 navigatorHolder;

    /**
     * The navigator is built on first use and bound to the fragment container.
     */
    private final ha.e_2 navigatorLazy = f_2.b(new NavigatorFactory());
    private m9.a_2 binding;

    /**
     * Resolved on first access from this activity's store, so the same view model survives
     * recreation.
     */
    private final ha.e_2 viewModelLazy =
            new h0_2<>(z_2.a(AppViewModel.class), new ViewModelStoreProducer(this), new ViewModelFactoryProducer(this));

    private b_2 getNavigator() {
        return (b_2) navigatorLazy.getValue();
    }

    private AppViewModel getViewModel() {
       return (AppViewModel) viewModelLazy.getValue();
    }

    private void initAds() {
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.getInstance(this).initializeSdk();
    }

    private void setFullscreen() {
        k_2.e(this, "<this>");
        // Status bar colouring needs API 23 here. Translucent status is cleared and bar
        // backgrounds enabled because otherwise the transparent colour has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Lets content draw under the status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Throws if called before injection has set the holder.
     */
    public final i_2 getNavigatorHolder() {
        i_2 navigatorHolder = this.navigatorHolder;
        if (navigatorHolder == null) {
            k_2.l("navigatorHolder");
            throw null;
        }
        return navigatorHolder;
    }

    public final void setNavigatorHolder(i_2 navigatorHolder) {
        k_2.e(navigatorHolder, "<set-?>");
        this.navigatorHolder = navigatorHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ads.get(this);
        super.onCreate(savedInstanceState);
        setFullscreen();
        // No parent is given, so the root must be a FrameLayout or the cast below fails.
        View view = getLayoutInflater().inflate(com.selvetor.citrus.R.layout.activity_app, null, false);
        Objects.requireNonNull(view, "rootView");
        FrameLayout layout = (FrameLayout) view;
        binding = new m9.a_2(layout, layout);
        setContentView(layout);
        // Saved state is null only on a fresh start, so the splash is not shown again after
        // recreation.
        if (savedInstanceState == null) {
            getViewModel().showSplash();
        }
        initAds();
    }

    @Override
    public void onPause() {
        // Cleared on pause and set again in onResumeFragments, so a navigator is attached only
        // while fragments are resumed.
        getNavigatorHolder().b();
        super.onPause();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Called after super so fragments are resumed before the navigator is attached.
        getNavigatorHolder().a(getNavigator());
    }



    private final class NavigatorFactory extends m_2<q9.a_2> implements a_2<q9.a_2> {

        NavigatorFactory() {
            super(0);
        }

        @Override
        public final q9.a_2 invoke() {
            return new q9.a_2(
                    AppActivity.this, com.selvetor.citrus.R.id_2.fragment_container
            );
        }
    }
}
