/*
 * Supplies the UserApiService binding: every get call takes a Retrofit from the held provider and
 * passes it to the static provideUserApiService, which delegates to NetworkModule.INSTANCE.
 */
package yy.jiujiu.me.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import yy.jiujiu.me.data.remote.api.UserApiService;

public final class NetworkModule_ProvideUserApiServiceFactory implements Factory<UserApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideUserApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserApiService get() {
    return provideUserApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideUserApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideUserApiServiceFactory(retrofitProvider);
  }

  public static UserApiService provideUserApiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws on a null result from the module method, so a missing
    // service fails at once.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideUserApiService(retrofit));
  }
}
