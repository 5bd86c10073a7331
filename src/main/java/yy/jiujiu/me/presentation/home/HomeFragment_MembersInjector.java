/*
 * Fills the playerManager, userRepository and adManager fields of a HomeFragment after the
 * fragment has been created. injectMembers takes one value from each held provider and hands it to
 * a matching static setter, which writes the field directly, so those fields cannot be private.
 * The setters are public and static, so a caller can also set a single field with an instance it
 * already has.
 */
package yy.jiujiu.me.presentation.home;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;
import yy.jiujiu.me.service.player.MusicPlayerManager;
import yy.jiujiu.me.util.AdManager;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AdManager> adManagerProvider;

  public HomeFragment_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<AdManager> adManagerProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<AdManager> adManagerProvider) {
    return new HomeFragment_MembersInjector(playerManagerProvider, userRepositoryProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // Fields are set in this order: player manager, user repository, then ad manager. Each
    // provider's get runs once per call, so if one provider throws, the fields after it stay
    // unset.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectPlayerManager(HomeFragment instance,
      MusicPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectUserRepository(HomeFragment instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectAdManager(HomeFragment instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
