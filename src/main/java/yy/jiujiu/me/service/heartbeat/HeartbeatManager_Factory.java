/*
 * Builds HeartbeatManager objects for the Dagger graph from a context provider and a user
 * repository provider. get pulls a value from each provider on every call and passes both to
 * newInstance, while create and newInstance let a caller make the factory or the manager directly.
 */
package yy.jiujiu.me.service.heartbeat;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;

public final class HeartbeatManager_Factory implements Factory<HeartbeatManager> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public HeartbeatManager_Factory(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public HeartbeatManager get() {
    // Nothing is cached here, so each get call queries both providers again and constructs a new
    // HeartbeatManager.
    return newInstance(contextProvider.get(), userRepositoryProvider.get());
  }

  public static HeartbeatManager_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new HeartbeatManager_Factory(contextProvider, userRepositoryProvider);
  }

  public static HeartbeatManager newInstance(Context context, UserRepository userRepository) {
    return new HeartbeatManager(context, userRepository);
  }
}
