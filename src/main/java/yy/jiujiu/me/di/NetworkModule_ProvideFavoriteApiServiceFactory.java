/*
 * Supplies the FavoriteApiService binding: get takes a Retrofit from the held provider on every
 * call and passes it to the static provideFavoriteApiService, which calls NetworkModule.INSTANCE
 * to build the service.
 */
package yy.jiujiu.me.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import yy.jiujiu.me.data.remote.api.FavoriteApiService;

public final class NetworkModule_ProvideFavoriteApiServiceFactory implements Factory<FavoriteApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideFavoriteApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FavoriteApiService get() {
    return provideFavoriteApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideFavoriteApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideFavoriteApiServiceFactory(retrofitProvider);
  }

  public static FavoriteApiService provideFavoriteApiService(Retrofit retrofit) {
    // If the module method returns null, Dagger's Preconditions throws a NullPointerException here
    // instead of passing null on to the caller.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideFavoriteApiService(retrofit));
  }
}
