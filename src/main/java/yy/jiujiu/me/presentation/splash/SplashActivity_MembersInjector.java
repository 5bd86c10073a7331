/*
 * Fills a SplashActivity's app-config manager and ad manager fields. One provider is kept per
 * field. injectMembers fetches from the config provider first, then from the ad provider, handing
 * each value to a static setter that assigns the activity's field directly. The setters can also
 * be called on their own to set a single field.
 */
package yy.jiujiu.me.presentation.splash;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.util.AdManager;
import yy.jiujiu.me.util.AppConfigManager;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<AppConfigManager> appConfigManagerProvider;

  private final Provider<AdManager> adManagerProvider;

  public SplashActivity_MembersInjector(
      Provider<AppConfigManager> appConfigManagerProvider,
      Provider<AdManager> adManagerProvider) {
    this.appConfigManagerProvider = appConfigManagerProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<AppConfigManager> appConfigManagerProvider,
      Provider<AdManager> adManagerProvider) {
    return new SplashActivity_MembersInjector(appConfigManagerProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectAppConfigManager(instance, appConfigManagerProvider.get());
    // The ad manager is fetched only after the config manager has been fetched and assigned.
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectAppConfigManager(SplashActivity instance,
      AppConfigManager appConfigManager) {
    instance.appConfigManager = appConfigManager;
  }

  public static void injectAdManager(SplashActivity instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
