/*
 * Gives Dagger a factory for MusicApiService: get pulls Retrofit from the provider on each call
 * and hands it to the static provideMusicApiService, which delegates to NetworkModule.
 */
package yy.jiujiu.me.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import yy.jiujiu.me.data.remote.api.MusicApiService;

/**
 * Supplies MusicApiService through NetworkModule, in the form of the other service factories.
 */
public final class NetworkModule_ProvideMusicApiServiceFactory implements Factory<MusicApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideMusicApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MusicApiService get() {
    return provideMusicApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideMusicApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMusicApiServiceFactory(retrofitProvider);
  }

  public static MusicApiService provideMusicApiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null,
    // rather than injecting null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMusicApiService(retrofit));
  }
}
