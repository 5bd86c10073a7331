/*
 * Supplies the AdApiService binding: get asks the held Retrofit provider for an instance on each
 * call and passes it to the static provideAdApiService, which delegates to the
 * NetworkModule.INSTANCE singleton.
 */
package yy.jiujiu.me.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import yy.jiujiu.me.data.remote.api.AdApiService;

public final class NetworkModule_ProvideAdApiServiceFactory implements Factory<AdApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAdApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AdApiService get() {
    return provideAdApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAdApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAdApiServiceFactory(retrofitProvider);
  }

  public static AdApiService provideAdApiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so a null service never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAdApiService(retrofit));
  }
}
