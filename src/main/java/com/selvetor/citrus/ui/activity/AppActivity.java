/*
 * Hosts a fragment container and wires it to Cicerone navigation. onCreate goes fullscreen,
 * inflates the container layout, touches the view model only on a fresh start, then initialises
 * AppLovin with MAX mediation. A lazily built navigator for the container is attached to the
 * injected NavigatorHolder in onResumeFragments and detached in onPause, so commands reach it only
 * while fragments are resumed. The view model is resolved through ViewModelLazy, using this
 * activity's store and its default factory.
 */
package com.selvetor.citrus.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelLazy;

import com.android.facebook.ads;
import com.applovin.sdk.AppLovinSdk;

import kotlin.LazyKt;

import com.github.terrakok.cicerone.NavigatorHolder;

import com.github.terrakok.cicerone.androidx.AppNavigator;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AppActivity extends Hilt_AppActivity {

    /**
     * Assigned during super.onCreate, when Hilt_AppActivity's context-available listener runs
     * injection; reading it earlier reaches the uninitialised check in getNavigatorHolder.
     */
    public NavigatorHolder navigatorHolder;

    /**
     * The value is built on first read in onResumeFragments and reused afterwards, so there is one
     * navigator per activity instance.
     */
    private final kotlin.Lazy navigatorLazy = LazyKt.lazy(new NavigatorFactory());
    private m9.a_2 binding;

    /**
     * The view model is resolved only when getValue is first called, and the ViewModelStore keeps
     * it across configuration changes.
     */
    private final kotlin.Lazy viewModelLazy =
            new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(AppViewModel.class), new ViewModelStoreProducer(this), new ViewModelFactoryProducer(this));

    private AppNavigator getNavigator() {
        return (AppNavigator) navigatorLazy.getValue();
    }

    private AppViewModel getViewModel() {
       return (AppViewModel) viewModelLazy.getValue();
    }

    private void initAds() {
        // The mediation provider is set before initializeSdk so the SDK starts with it.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.getInstance(this).initializeSdk();
    }

    private void setFullscreen() {
        Intrinsics.checkNotNullParameter(this, "<this>");
        // Below API 23 the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Content is laid out under the status bar, which is then made transparent so the
            // content shows through.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public final NavigatorHolder getNavigatorHolder() {
        NavigatorHolder navigatorHolder = this.navigatorHolder;
        // This throws an UninitializedPropertyAccessException when injection has not run yet, for
        // example if it is called before super.onCreate.
        if (navigatorHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorHolder");
            throw null;
        }
        return navigatorHolder;
    }

    public final void setNavigatorHolder(NavigatorHolder navigatorHolder) {
        Intrinsics.checkNotNullParameter(navigatorHolder, "<set-?>");
        this.navigatorHolder = navigatorHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so it comes before Hilt injection and before any saved
        // fragment state is restored.
        ads.get(this);
        super.onCreate(savedInstanceState);
        setFullscreen();
        View view = getLayoutInflater().inflate(com.selvetor.citrus.R.layout.activity_app, null, false);
        // Fails fast with a NullPointerException labelled rootView if inflation gave null. The
        // cast below then requires the root to be a FrameLayout.
        Objects.requireNonNull(view, "rootView");
        FrameLayout layout = (FrameLayout) view;
        binding = new m9.a_2(layout, layout);
        setContentView(layout);
        // Saved state is null only on a fresh start. Creating the view model there shows the
        // splash from its init block; after recreation it is not shown again.
        if (savedInstanceState == null) {
            getViewModel();
        }
        // Runs on every creation, recreation included, after the content view is set.
        initAds();
    }

    @Override
    public void onPause() {
        // Detaching before super.onPause keeps commands sent while paused from reaching this
        // navigator.
        getNavigatorHolder().removeNavigator();
        super.onPause();
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Attaching after super.onResumeFragments means fragments are resumed before any command
        // is applied.
        getNavigatorHolder().setNavigator(getNavigator());
    }



    /**
     * Produces the value for navigatorLazy, so invoke runs once, on first read. Its result must be
     * an AppNavigator, because getNavigator casts it.
     */
    private final class NavigatorFactory extends Lambda<q9.a_2> implements Function0<q9.a_2> {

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
