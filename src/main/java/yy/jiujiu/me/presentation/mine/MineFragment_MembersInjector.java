/*
 * Fills the player manager, user repository and ad manager fields of a MineFragment from three
 * stored providers. injectMembers calls get on each provider in turn and routes each value through
 * a static setter that assigns the field. Because the setters are static and public, a caller can
 * also inject one field with a value of its own. Null values are passed through unchecked.
 */
package yy.jiujiu.me.presentation.mine;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;
import yy.jiujiu.me.service.player.MusicPlayerManager;
import yy.jiujiu.me.util.AdManager;

public final class MineFragment_MembersInjector implements MembersInjector<MineFragment> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AdManager> adManagerProvider;

  public MineFragment_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<AdManager> adManagerProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<MineFragment> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<AdManager> adManagerProvider) {
    return new MineFragment_MembersInjector(playerManagerProvider, userRepositoryProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(MineFragment instance) {
    // A fragment that is injected again gets fresh get results, which overwrite the earlier field
    // values.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectPlayerManager(MineFragment instance,
      MusicPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectUserRepository(MineFragment instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  /**
   * A direct field write, so adManager in MineFragment must stay visible within this package.
   */
  public static void injectAdManager(MineFragment instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
