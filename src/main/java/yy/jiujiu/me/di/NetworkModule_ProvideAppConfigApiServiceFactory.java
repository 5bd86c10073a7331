/*
 * Supplies the AppConfigApiService binding: each get call pulls a Retrofit from the held provider
 * and hands it to the static provideAppConfigApiService, which delegates to the
 * NetworkModule.INSTANCE singleton and rejects a null result.
 */
package yy.jiujiu.me.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import yy.jiujiu.me.data.remote.api.AppConfigApiService;

public final class NetworkModule_ProvideAppConfigApiServiceFactory implements Factory<AppConfigApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAppConfigApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppConfigApiService get() {
    // This class caches nothing, so each get goes through the provider and the module method
    // again.
    return provideAppConfigApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAppConfigApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAppConfigApiServiceFactory(retrofitProvider);
  }

  public static AppConfigApiService provideAppConfigApiService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAppConfigApiService(retrofit));
  }
}
