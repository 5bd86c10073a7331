/*
 * Supplies the RecentApiService binding: get obtains a Retrofit from the held provider each time
 * and forwards it to the static provideRecentApiService, which asks NetworkModule.INSTANCE for the
 * service.
 */
package yy.jiujiu.me.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import yy.jiujiu.me.data.remote.api.RecentApiService;

public final class NetworkModule_ProvideRecentApiServiceFactory implements Factory<RecentApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideRecentApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RecentApiService get() {
    return provideRecentApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideRecentApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideRecentApiServiceFactory(retrofitProvider);
  }

  public static RecentApiService provideRecentApiService(Retrofit retrofit) {
    // A null result from the module method makes checkNotNullFromProvides throw, so callers of get
    // never receive null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRecentApiService(retrofit));
  }
}
