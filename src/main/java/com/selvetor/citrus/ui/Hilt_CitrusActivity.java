/*
 * Base class for CitrusActivity that creates its activity component manager on first use and
 * injects the activity once, as soon as a Context is available. Both constructors register that
 * listener. Injection reaches the component through generatedComponent, which builds the manager
 * on demand.
 */
package com.selvetor.citrus.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_CitrusActivity extends AppCompatActivity implements GeneratedComponentManager {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    public Hilt_CitrusActivity() {
        _initHiltInternal();
    }

    public Hilt_CitrusActivity(int contentLayoutId) {
        super(contentLayoutId);
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // The listener runs once the activity has a Context, so injection happens while the
        // activity is being created rather than inside the constructor.
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // The null check is repeated under the lock so that two threads passing the first
                // check create only one manager. The volatile field makes the stored instance
                // visible to other threads.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that Hilt view models are created with their injected
        // dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Makes injection happen at most once per instance.
        if (injected) {
            return;
        }
        injected = true;
        ((CitrusActivity_GeneratedInjector) generatedComponent()).injectCitrusActivity((CitrusActivity) this);
    }
}
