/*
 * Defines the Dagger component tree that Hilt uses for the app: a singleton root and subcomponents
 * for activity-retained, activity, view model, view, fragment, view-with-fragment and service
 * lifetimes. A parent learns of a child only through a builder module that names the child as a
 * subcomponent and binds its Builder to Hilt's generic builder type. SingletonC takes
 * ActivityRetainedC and ServiceC, ActivityRetainedC takes ActivityC and ViewModelC, ActivityC
 * takes FragmentC and ViewC, and FragmentC takes ViewWithFragmentC. The entry-point interfaces
 * each component implements expose those builders and injectors to Hilt's runtime managers.
 */
package com.selvetor.citrus;

import com.selvetor.citrus.di.NavigationModule;
import com.selvetor.citrus.di.NetworkModule;
import com.selvetor.citrus.ui.CitrusActivity_GeneratedInjector;
import com.selvetor.citrus.ui.CitrusViewModel_HiltModules;
import com.selvetor.citrus.ui.camera.CameraFragment_GeneratedInjector;
import com.selvetor.citrus.ui.camera.CameraViewModel_HiltModules;
import com.selvetor.citrus.ui.dialog.rate.RateDialog_GeneratedInjector;
import com.selvetor.citrus.ui.dialog.rate.RateViewModel_HiltModules;
import com.selvetor.citrus.ui.dialog.settings.SettingsDialog_GeneratedInjector;
import com.selvetor.citrus.ui.dialog.settings.SettingsViewModel_HiltModules;
import com.selvetor.citrus.ui.gallery.BatchGalleryFragment_GeneratedInjector;
import com.selvetor.citrus.ui.gallery.BatchGalleryViewModel_HiltModules;
import com.selvetor.citrus.ui.gallery.GalleryFragment_GeneratedInjector;
import com.selvetor.citrus.ui.gallery.GalleryViewModel_HiltModules;
import com.selvetor.citrus.ui.home.HomeFragment_GeneratedInjector;
import com.selvetor.citrus.ui.home.HomeViewModel_HiltModules;
import com.selvetor.citrus.ui.onboarding.OnboardingFragment_GeneratedInjector;
import com.selvetor.citrus.ui.onboarding.OnboardingViewModel_HiltModules;
import com.selvetor.citrus.ui.preview.PreviewFragment_GeneratedInjector;
import com.selvetor.citrus.ui.preview.PreviewViewModel_HiltModules;
import com.selvetor.citrus.ui.share.ShareFragment_GeneratedInjector;
import com.selvetor.citrus.ui.share.ShareViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holds no state of its own; it only groups the nested modules and components under one name.
 */
public final class CitrusApp_HiltComponents {
  /**
   * Private so the holder is never instantiated; only its nested types are used.
   */
  private CitrusApp_HiltComponents() {
  }

  /**
   * Declaring ServiceC as a subcomponent here is what makes it a child of SingletonC, which lists
   * this module.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Binds the concrete builder to Hilt's generic type, so a request for ServiceComponentBuilder,
     * as through SingletonC's service builder entry point, yields a ServiceC.Builder.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, so an activity-retained component is built from, and sees every
   * binding of, the singleton component.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Listed by ActivityRetainedC, so each activity component is a child of an activity-retained
   * component.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also listed by ActivityRetainedC, so view model components are siblings of activity
   * components, not their children, and bindings installed in ActivityC are not visible to them.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Listed by ActivityC, making ViewC a child of the activity component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Listed by ActivityC; fragments therefore resolve activity, activity-retained and singleton
   * bindings through their parents.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Listed by FragmentC, so a view with a fragment sees fragment bindings that a plain ViewC, a
   * child of ActivityC, cannot.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          CitrusApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          CitrusApp_HiltComponents.ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NavigationModule.class,
          NetworkModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements CitrusApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent(
      modules = {
          BatchGalleryViewModel_HiltModules.KeyModule.class,
          CameraViewModel_HiltModules.KeyModule.class,
          CitrusApp_HiltComponents.ActivityCBuilderModule.class,
          CitrusApp_HiltComponents.ViewModelCBuilderModule.class,
          CitrusViewModel_HiltModules.KeyModule.class,
          GalleryViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          PreviewViewModel_HiltModules.KeyModule.class,
          RateViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          ShareViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder in ActivityRetainedCBuilderModule; SingletonC
    // hands it out through its builder entry point.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * CitrusActivity_GeneratedInjector supplies the activity's injection method, and the default
   * view model factory entry point lets the activity obtain its view model factory. The fragment
   * and view builder entry points are how this component's children get built.
   */
  @Subcomponent(
      modules = {
          CitrusApp_HiltComponents.FragmentCBuilderModule.class,
          CitrusApp_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements CitrusActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds each view model's BindsModule, which HiltViewModelFactory reads through
   * ViewModelFactoriesEntryPoint when it creates a view model; it installs no builder module, so
   * it has no children.
   */
  @Subcomponent(
      modules = {
          BatchGalleryViewModel_HiltModules.BindsModule.class,
          CameraViewModel_HiltModules.BindsModule.class,
          CitrusViewModel_HiltModules.BindsModule.class,
          GalleryViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          PreviewViewModel_HiltModules.BindsModule.class,
          RateViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          ShareViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installs no modules, so a view component only sees what ActivityC and its ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * One injector interface per fragment and dialog type, nine in all; a type not listed has no
   * injection method here. It also exposes the fragment's default view model factory and the
   * ViewWithFragmentC builder.
   */
  @Subcomponent(
      modules = CitrusApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements CameraFragment_GeneratedInjector,
      RateDialog_GeneratedInjector,
      SettingsDialog_GeneratedInjector,
      BatchGalleryFragment_GeneratedInjector,
      GalleryFragment_GeneratedInjector,
      HomeFragment_GeneratedInjector,
      OnboardingFragment_GeneratedInjector,
      PreviewFragment_GeneratedInjector,
      ShareFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf with no modules; it only inherits bindings from FragmentC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of SingletonC that installs no modules of its own.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
