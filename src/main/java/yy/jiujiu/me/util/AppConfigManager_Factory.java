/*
 * Supplies AppConfigManager objects, which depend only on AppConfigApiService. get resolves that
 * single provider and passes the service to newInstance.
 */
package yy.jiujiu.me.util;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.data.remote.api.AppConfigApiService;

public final class AppConfigManager_Factory implements Factory<AppConfigManager> {
  private final Provider<AppConfigApiService> appConfigApiServiceProvider;

  public AppConfigManager_Factory(Provider<AppConfigApiService> appConfigApiServiceProvider) {
    this.appConfigApiServiceProvider = appConfigApiServiceProvider;
  }

  @Override
  public AppConfigManager get() {
    return newInstance(appConfigApiServiceProvider.get());
  }

  /**
   * create stores the provider without calling it, so the API service is not requested until the
   * first get call.
   */
  public static AppConfigManager_Factory create(
      Provider<AppConfigApiService> appConfigApiServiceProvider) {
    return new AppConfigManager_Factory(appConfigApiServiceProvider);
  }

  public static AppConfigManager newInstance(AppConfigApiService appConfigApiService) {
    return new AppConfigManager(appConfigApiService);
  }
}
