/*
 * Fills four PlayerActivity fields: player manager, favourite repository, user repository and ad
 * manager. The constructor or create stores one provider per field. injectMembers calls get on the
 * four providers in turn and passes each value to a matching static setter, which writes the field
 * directly. The setters are public, so a caller can set a single field with a value of its own
 * without any provider. Values are not checked for null.
 */
package yy.jiujiu.me.presentation.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.FavoriteRepository;
import yy.jiujiu.me.domain.repository.UserRepository;
import yy.jiujiu.me.service.player.MusicPlayerManager;
import yy.jiujiu.me.util.AdManager;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AdManager> adManagerProvider;

  public PlayerActivity_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<AdManager> adManagerProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<PlayerActivity> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<AdManager> adManagerProvider) {
    return new PlayerActivity_MembersInjector(playerManagerProvider, favoriteRepositoryProvider, userRepositoryProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    // Fields are set in the order shown. One setter does not depend on another, so the order
    // matters only for the order in which providers are called.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectFavoriteRepository(instance, favoriteRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectPlayerManager(PlayerActivity instance,
      MusicPlayerManager playerManager) {
    // A direct assignment, so PlayerActivity must keep playerManager non-private and in this
    // package's reach.
    instance.playerManager = playerManager;
  }

  public static void injectFavoriteRepository(PlayerActivity instance,
      FavoriteRepository favoriteRepository) {
    instance.favoriteRepository = favoriteRepository;
  }

  public static void injectUserRepository(PlayerActivity instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectAdManager(PlayerActivity instance, AdManager adManager) {
    // Replaces any earlier adManager value on a repeated injection.
    instance.adManager = adManager;
  }
}
