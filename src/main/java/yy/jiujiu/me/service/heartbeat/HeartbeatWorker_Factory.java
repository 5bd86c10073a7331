/*
 * Creates HeartbeatWorker objects from a Context and WorkerParameters given at creation time plus
 * an injected UserRepository. It does not implement Factory because two of the three constructor
 * arguments come from the caller rather than from providers.
 */
package yy.jiujiu.me.service.heartbeat;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;

public final class HeartbeatWorker_Factory {
  private final Provider<UserRepository> userRepositoryProvider;

  public HeartbeatWorker_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public HeartbeatWorker get(Context context, WorkerParameters workerParams) {
    // Only the repository comes from a provider, and it is fetched again on each call, while the
    // context and parameters pass straight through.
    return newInstance(context, workerParams, userRepositoryProvider.get());
  }

  public static HeartbeatWorker_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new HeartbeatWorker_Factory(userRepositoryProvider);
  }

  public static HeartbeatWorker newInstance(Context context, WorkerParameters workerParams,
      UserRepository userRepository) {
    return new HeartbeatWorker(context, workerParams, userRepository);
  }
}
