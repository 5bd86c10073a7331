/*
 * Fills two fields of a RecentActivity: the music player manager and the user repository. The
 * constructor or create stores one provider per field. injectMembers then asks each provider for a
 * value and hands it to the matching static setter, which assigns it straight to the activity's
 * field. The static setters can also be called on their own to set one field with a value already
 * in hand, without going through the providers.
 */
package yy.jiujiu.me.presentation.recent;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;
import yy.jiujiu.me.service.player.MusicPlayerManager;

public final class RecentActivity_MembersInjector implements MembersInjector<RecentActivity> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public RecentActivity_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<RecentActivity> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new RecentActivity_MembersInjector(playerManagerProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(RecentActivity instance) {
    // Values are fetched when injection runs, not when this injector is built, so each injected
    // activity triggers one get() per provider.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectPlayerManager(RecentActivity instance,
      MusicPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectUserRepository(RecentActivity instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
