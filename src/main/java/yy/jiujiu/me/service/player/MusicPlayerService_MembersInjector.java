/*
 * Fills the injectable fields of an already constructed MusicPlayerService: its player manager,
 * favorite repository and user repository. injectMembers takes one value from each stored provider
 * and hands it to a static setter that writes the field directly. For this to compile, those
 * fields must be visible in this package and not final. The static setters can also be called on
 * their own to assign one field.
 */
package yy.jiujiu.me.service.player;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.FavoriteRepository;
import yy.jiujiu.me.domain.repository.UserRepository;

public final class MusicPlayerService_MembersInjector implements MembersInjector<MusicPlayerService> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public MusicPlayerService_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<MusicPlayerService> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MusicPlayerService_MembersInjector(playerManagerProvider, favoriteRepositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(MusicPlayerService instance) {
    // Fields are set in a fixed order with the player manager first, and each provider is queried
    // once per injectMembers call.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectFavoriteRepository(instance, favoriteRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  /**
   * Assigns the field directly, with no check on the value passed in.
   */
  public static void injectPlayerManager(MusicPlayerService instance,
      MusicPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectFavoriteRepository(MusicPlayerService instance,
      FavoriteRepository favoriteRepository) {
    instance.favoriteRepository = favoriteRepository;
  }

  public static void injectUserRepository(MusicPlayerService instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
