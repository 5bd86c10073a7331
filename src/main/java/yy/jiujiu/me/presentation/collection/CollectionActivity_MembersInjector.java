/*
 * Fills the playerManager and userRepository fields of an existing CollectionActivity:
 * injectMembers takes one value from each held provider and writes it through a matching static
 * setter. A caller that already holds an instance can also call a setter directly. The setters
 * assign the fields directly, so those fields cannot be private in CollectionActivity.
 */
package yy.jiujiu.me.presentation.collection;

import dagger.MembersInjector;

import javax.inject.Provider;

import yy.jiujiu.me.domain.repository.UserRepository;
import yy.jiujiu.me.service.player.MusicPlayerManager;

public final class CollectionActivity_MembersInjector implements MembersInjector<CollectionActivity> {
  private final Provider<MusicPlayerManager> playerManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public CollectionActivity_MembersInjector(Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<CollectionActivity> create(
      Provider<MusicPlayerManager> playerManagerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new CollectionActivity_MembersInjector(playerManagerProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(CollectionActivity instance) {
    // The player manager is set before the user repository, and each provider's get runs once per
    // injectMembers call.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectPlayerManager(CollectionActivity instance,
      MusicPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectUserRepository(CollectionActivity instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
