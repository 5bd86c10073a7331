/*
 * Fills the player manager and user repository fields of a RankingFragment from two stored
 * providers. injectMembers calls get on each and writes the value through a static setter. The
 * setters can also be used alone with values the caller supplies. Null values are not rejected.
 */
package yy.jiujiu.me.presentation.ranking;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;
import yy.jiujiu.me.service.player.MusicPlayerManager;

public final class RankingFragment_MembersInjector implements MembersInjector<RankingFragment> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public RankingFragment_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<RankingFragment> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new RankingFragment_MembersInjector(playerManagerProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(RankingFragment instance) {
    // Each call to injectMembers queries both providers again, so the fragment gets current values
    // each time.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectPlayerManager(RankingFragment instance,
      MusicPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectUserRepository(RankingFragment instance,
      UserRepository userRepository) {
    // Writes the field directly, so userRepository in RankingFragment must not be private.
    instance.userRepository = userRepository;
  }
}
