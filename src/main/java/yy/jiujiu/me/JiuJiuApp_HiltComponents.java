/*
 * Declares the dependency-injection component tree, from whose abstract types Dagger builds
 * implementations. SingletonC is the root and installs the network, repository, worker-factory and
 * heartbeat modules. Each *CBuilderModule registers one subcomponent under the component that
 * lists it and binds its Builder to a generic Hilt builder type. The resulting tree runs
 * SingletonC to ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC,
 * ActivityC to FragmentC and ViewC, and FragmentC to ViewWithFragmentC. Components implement the
 * injectors of the classes they fill, plus entry points from which Hilt fetches child builders, so
 * a child is built only from a live parent.
 */
package yy.jiujiu.me;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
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

import yy.jiujiu.me.di.NetworkModule;
import yy.jiujiu.me.di.RepositoryModule;
import yy.jiujiu.me.presentation.collection.CollectionActivity_GeneratedInjector;
import yy.jiujiu.me.presentation.collection.CollectionViewModel_HiltModules;
import yy.jiujiu.me.presentation.home.HomeFragment_GeneratedInjector;
import yy.jiujiu.me.presentation.home.HomeViewModel_HiltModules;
import yy.jiujiu.me.presentation.login.LoginActivity_GeneratedInjector;
import yy.jiujiu.me.presentation.login.LoginViewModel_HiltModules;
import yy.jiujiu.me.presentation.main.MainActivity_GeneratedInjector;
import yy.jiujiu.me.presentation.mine.MineFragment_GeneratedInjector;
import yy.jiujiu.me.presentation.mine.MineViewModel_HiltModules;
import yy.jiujiu.me.presentation.player.PlayerActivity_GeneratedInjector;
import yy.jiujiu.me.presentation.ranking.RankingFragment_GeneratedInjector;
import yy.jiujiu.me.presentation.ranking.RankingViewModel_HiltModules;
import yy.jiujiu.me.presentation.recent.RecentActivity_GeneratedInjector;
import yy.jiujiu.me.presentation.recent.RecentViewModel_HiltModules;
import yy.jiujiu.me.presentation.search.SearchActivity_GeneratedInjector;
import yy.jiujiu.me.presentation.search.SearchViewModel_HiltModules;
import yy.jiujiu.me.presentation.settings.SettingsActivity_GeneratedInjector;
import yy.jiujiu.me.presentation.settings.SettingsViewModel_HiltModules;
import yy.jiujiu.me.presentation.splash.SplashActivity_GeneratedInjector;
import yy.jiujiu.me.service.heartbeat.HeartbeatWorker_HiltModule;
import yy.jiujiu.me.service.player.MusicPlayerService_GeneratedInjector;

/**
 * Serves only as a namespace: every component, builder and builder module is a nested type, and
 * none of them holds state here.
 */
public  final class JiuJiuApp_HiltComponents {
  /**
   * The private constructor keeps the holder class from being instantiated.
   */
  private JiuJiuApp_HiltComponents() {
  }

  /**
   * A component whose lifetime is the life of the application.
   */
  @Component(
      modules = {
    ApplicationContextModule.class,
    HeartbeatWorker_HiltModule.class,
    HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
    HiltWrapper_WorkerFactoryModule.class,
    ActivityRetainedCBuilderModule.class,
    ServiceCBuilderModule.class,
    NetworkModule.class,
    RepositoryModule.class
  }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent, GeneratedComponent, JiuJiuApp_GeneratedInjector {
  }

  /**
   * A component whose lifetime is the life of the service.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      MusicPlayerService_GeneratedInjector {
    /**
     * ServiceCBuilderModule, installed in SingletonC, binds this Builder, and SingletonC exposes
     * it through ServiceComponentBuilderEntryPoint, so MusicPlayerService gets a ServiceC built
     * from the application component.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the activity retained object.
   */
  @Subcomponent(
      modules = {
    CollectionViewModel_HiltModules.KeyModule.class,
    HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
    HomeViewModel_HiltModules.KeyModule.class,
    ActivityCBuilderModule.class,
    ViewModelCBuilderModule.class,
    LoginViewModel_HiltModules.KeyModule.class,
    MineViewModel_HiltModules.KeyModule.class,
    RankingViewModel_HiltModules.KeyModule.class,
    RecentViewModel_HiltModules.KeyModule.class,
    SearchViewModel_HiltModules.KeyModule.class,
    SettingsViewModel_HiltModules.KeyModule.class
  }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Fetched from SingletonC through the ActivityRetainedComponentBuilderEntryPoint; the
    // component it builds carries the view-model KeyModules, while the matching BindsModules sit
    // in its child ViewModelC.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the activity.
   */
  @Subcomponent(
      modules = {
    HiltWrapper_ActivityModule.class,
    HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
    FragmentCBuilderModule.class,
    ViewCBuilderModule.class
  }
  )
  public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent, CollectionActivity_GeneratedInjector, LoginActivity_GeneratedInjector,
      MainActivity_GeneratedInjector, PlayerActivity_GeneratedInjector,
      RecentActivity_GeneratedInjector, SearchActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector, SplashActivity_GeneratedInjector {
    // ActivityCBuilderModule is installed in ActivityRetainedC rather than SingletonC, so an
    // ActivityC is built only from a retained component, through the
    // ActivityComponentBuilderEntryPoint it implements; all eight activity injectors resolve
    // against that chain.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the view model.
   */
  @Subcomponent(
      modules = {
    CollectionViewModel_HiltModules.BindsModule.class,
    HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
    HomeViewModel_HiltModules.BindsModule.class,
    LoginViewModel_HiltModules.BindsModule.class,
    MineViewModel_HiltModules.BindsModule.class,
    RankingViewModel_HiltModules.BindsModule.class,
    RecentViewModel_HiltModules.BindsModule.class,
    SearchViewModel_HiltModules.BindsModule.class,
    SettingsViewModel_HiltModules.BindsModule.class
  }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Since ViewModelCBuilderModule lives in ActivityRetainedC, a ViewModelC is a sibling of
    // ActivityC, not its child; its BindsModules supply the view-model bindings that
    // HiltViewModelFactory reads through ViewModelFactoriesEntryPoint.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the fragment.
   */
  @Subcomponent(
      modules = {
    ViewWithFragmentCBuilderModule.class
  }
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent, HomeFragment_GeneratedInjector, MineFragment_GeneratedInjector,
      RankingFragment_GeneratedInjector {
    // FragmentCBuilderModule is installed in ActivityC, so a fragment component sits below its
    // activity's component and inherits its bindings; this Builder serves the Home, Mine and
    // Ranking fragments.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the view.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * ViewC installs no modules, so a view component only inherits bindings from ActivityC and its
     * ancestors; ActivityC exposes this Builder through ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the fragment's view but has access to the fragment's dependencies.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Registered by ViewWithFragmentCBuilderModule inside FragmentC, so unlike ViewC this
     * component also inherits fragment bindings; FragmentC exposes this Builder through its entry
     * point.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Listing this module in FragmentC is what makes ViewWithFragmentC a child of FragmentC; moving
   * it changes which bindings the view component inherits.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Aliases the concrete Builder to the generic ViewWithFragmentComponentBuilder type, the type
     * Hilt requests; without it that request has no binding.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Listed in ActivityC's modules, making FragmentC a child of ActivityC.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Lets a request for FragmentComponentBuilder receive FragmentC.Builder without naming the
     * concrete component.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also listed in ActivityC, so ViewC is a second child of the activity component beside
   * FragmentC.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Maps ViewComponentBuilder requests to ViewC.Builder.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Listed in ActivityRetainedC, which is why view-model components hang off the retained
   * component.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Maps ViewModelComponentBuilder requests to ViewModelC.Builder, which the view-model factory
     * path needs to create a ViewModelC.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Listed in ActivityRetainedC, making ActivityC a child of the retained component.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Maps ActivityComponentBuilder requests to ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Listed in SingletonC, so the retained component is a direct child of the application
   * component.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Maps ActivityRetainedComponentBuilder requests to ActivityRetainedC.Builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Listed in SingletonC beside ActivityRetainedCBuilderModule, so services and activities branch
   * separately from the root.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Maps ServiceComponentBuilder requests to ServiceC.Builder, the type
     * ServiceComponentBuilderEntryPoint hands out.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
