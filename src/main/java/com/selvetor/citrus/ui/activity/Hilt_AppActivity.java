/*
 * Base class that gives AppActivity its Hilt component and field injection. Both constructors
 * register a listener that runs inject once the activity's context becomes available, and a flag
 * makes any later call do nothing. The component manager is created lazily with double-checked
 * locking. getDefaultViewModelProviderFactory wraps the platform default factory with Hilt's
 * factory, passing the launch intent's extras as defaults.
 */
package com.selvetor.citrus.ui.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;

import java.util.Objects;

public abstract class Hilt_AppActivity extends AppCompatActivity implements GeneratedComponentManager {
    /**
     * volatile lets the unlocked first read in componentManager see a fully built manager from
     * another thread.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    public Hilt_AppActivity() {
        _initHiltInternal();
    }

    public Hilt_AppActivity(int contentLayoutId) {
        super(contentLayoutId);
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Can be overridden to supply a different manager. componentManager calls it at most once per
     * instance.
     */
    public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory superFactory = super.getDefaultViewModelProviderFactory();

        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory factoryComponentBuilder = dagger.hilt.EntryPoints.get(this,
                dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint.class).getHiltInternalFactoryFactory();
        Objects.requireNonNull(factoryComponentBuilder);
        return factoryComponentBuilder.a(this,
                getIntent() == null ? null : getIntent().getExtras(),
                superFactory);
    }

    public void inject() {
        // Later calls return at once, so fields are injected at most once per instance.
        if (injected) {
            return;
        }
        // The flag is set before injecting, so if injection fails, a later call does not retry it.
        injected = true;
        ((AppActivity_GeneratedInjector) generatedComponent()).injectAppActivity((AppActivity) this);
    }
}
